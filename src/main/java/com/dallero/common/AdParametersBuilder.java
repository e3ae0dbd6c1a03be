/*
 * Fluent builder for AdParameters. Each setter returns the builder so calls can be chained.
 */
package com.dallero.common;

public class AdParametersBuilder {
    private String keywords;
    private int age;
    private Gender gender;
    /**
     * Defaults are six decimal places and NORMAL awareness. Keywords and gender stay null and age
     * stays zero until set.
     */
    private int locationPrecision = 6;
    private LocationAwareness locationAwareness = LocationAwareness.NORMAL;

    public AdParametersBuilder setKeywords(String keywords) {
        this.keywords = keywords;
        return this;
    }

    /**
     * An age of zero or less is not sent.
     */
    public AdParametersBuilder setAge(int age) {
        this.age = age;
        return this;
    }

    public AdParametersBuilder setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    /**
     * The number of decimal places kept in the latitude and longitude.
     */
    public AdParametersBuilder setLocationPrecision(int locationPrecision) {
        this.locationPrecision = locationPrecision;
        return this;
    }

    public AdParametersBuilder setLocationAwareness(LocationAwareness locationAwareness) {
        this.locationAwareness = locationAwareness;
        return this;
    }

    /**
     * Copies the current values into a new AdParameters, so later setter calls never change
     * objects already built.
     */
    public AdParameters build() {
        return new AdParameters(keywords, age, gender, locationPrecision, locationAwareness);
    }
}

/*
 * Immutable holder of the targeting values read when a request is built.
 */
package com.dallero.common;

/**
 * Targeting of an ad unit's requests. Built with AdParametersBuilder.
 */
public class AdParameters {
    private final String keywords;
    /**
     * Zero, the builder's default, means no age is sent.
     */
    private final int age;
    private final Gender gender;
    private final int locationPrecision;
    private final LocationAwareness locationAwareness;

    /**
     * Package-private, so code outside com.dallero.common gets instances only through
     * AdParametersBuilder.build().
     */
    AdParameters(String keywords, int age, Gender gender, int locationPrecision, LocationAwareness locationAwareness) {
        this.keywords = keywords;
        this.age = age;
        this.gender = gender;
        this.locationPrecision = locationPrecision;
        this.locationAwareness = locationAwareness;
    }

    public String getKeywords() {
        return keywords;
    }

    public int getAge() {
        return age;
    }

    public Gender getGender() {
        return gender;
    }

    public int getLocationPrecision() {
        return locationPrecision;
    }

    public LocationAwareness getLocationAwareness() {
        return locationAwareness;
    }
}

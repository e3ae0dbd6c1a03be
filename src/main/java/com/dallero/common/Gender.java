/*
 * Gender targeting, each value paired with the one-letter string getParamName returns.
 */
package com.dallero.common;

public enum Gender {
    MALE("m"),
    FEMALE("f");

    private final String paramName;

    Gender(String paramName) {
        this.paramName = paramName;
    }

    public String getParamName() {
        return paramName;
    }
}

/*
 * Maps ad JSON keys to parameters and marks which ones are mandatory. requiredKeys collects the
 * mandatory keys, here impressionurl and title.
 */
package com.dallero.nativeads;

import java.util.HashSet;
import java.util.Set;

/**
 * The keys of an ad's JSON. An ad without every required key is rejected.
 */
enum NativeResponseParameter {
    IMPRESSION_TRACKER("impressionurl", true),
    TITLE("title", true),
    CLICK_DESTINATION("clickurl", false),
    TEXT("text", false),
    ICON_IMAGE("iconimage", false),
    SCREENSHOTS("screenshots", false),
    CALL_TO_ACTION("cta", false),
    PROMO_TEXT("promotext", false),
    RATING("rating", false);

    /**
     * Filled by the static block below, which Java runs only after every constant is constructed,
     * so the constructor must not use this set.
     */
    static final Set<String> requiredKeys = new HashSet<String>();

    static {
        for (NativeResponseParameter parameter : values()) {
            if (parameter.required) {
                requiredKeys.add(parameter.name);
            }
        }
    }

    final String name;
    final boolean required;

    NativeResponseParameter(String name, boolean required) {
        this.name = name;
        this.required = required;
    }

    String getName() {
        return name;
    }

    /**
     * @return the parameter with this JSON key, or null when the key is not one of them
     */
    static NativeResponseParameter from(String name) {
        // Linear, case-sensitive match on the JSON key. An unknown key gives null rather than an
        // exception.
        for (NativeResponseParameter parameter : values()) {
            if (parameter.name.equals(name)) {
                return parameter;
            }
        }
        return null;
    }
}

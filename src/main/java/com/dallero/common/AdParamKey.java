/*
 * Maps each ad request parameter to its short query key. RequestParams writes getName() as the key
 * of each pair added.
 */
package com.dallero.common;

/**
 * The query parameters of an ad request, each with its name in the URL.
 */
public enum AdParamKey {
    AD_UNIT_ID("id"),
    SDK_VERSION("nv"),
    DEVICE_MANUFACTURER("make"),
    DEVICE_MODEL("model"),
    DEVICE_PRODUCT("product"),
    OS_VERSION("os"),
    ADVERTISING_ID_OR_ANDROID_ID("udid"),
    LIMIT_AD_TRACKING_ENABLED("dnt"),
    TIME_ZONE("z"),
    ORIENTATION("o"),
    DENSITY("sc_a"),
    SCREEN_WIDTH("w"),
    SCREEN_HEIGHT("h"),
    NETWORK_OPERATOR_MCC("mcc"),
    NETWORK_OPERATOR_MNC("mnc"),
    NETWORK_COUNTRY_ISO("iso"),
    CARRIER_NAME("cn"),
    NETWORK_TYPE("ct"),
    APP_VERSION("av"),
    TWITTER_INSTALLED("ts"),
    KEYWORDS("q"),
    AGE("age"),
    GENDER("gender"),
    LATITUDE("lat"),
    LONGITUDE("lon"),
    LOCATION_ACCURACY("lla"),
    FAKE_TEMPLATE_NAME("fake_template"),
    FAKE_DIMENSIONS("fake_dimensions"),
    FAKE("fake"),
    /**
     * Parameters appear in the URL in the order they are added to RequestParams, not in the order
     * declared here.
     */
    SLOTS("slots");

    private final String name;

    AdParamKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

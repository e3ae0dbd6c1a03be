/*
 * Holds the log tag, ad server hosts, discovery endpoints, request paths and the version string
 * sent as SDK_VERSION in every request built by AdRequestBase.
 */
package com.dallero.common;

public class Constants {
    public static final String LOGTAG = "SdkVendorAd";

    public static String HOST = "http://ads.sdkvendor.example";
    public static String HOST_HTTPS = "https://ads.sdkvendor.example";

    public static final String DISCOVERY_JSON = "http://wallkit.ads.sdkvendor.example/serve/json/";
    public static final String DISCOVERY_WEB_VIEW = "https://wallkit.ads.sdkvendor.example/serve/html/";

    public static final String SDK_VERSION = "1.0.6";

    public static String AD_HANDLER = "/servead/sdk/android/";
    public static String APPLICATIONS = "/api/v1/profiling/applications";

}

/*
 * Collapses the many Android connectivity types into four values for requests.
 */
package com.dallero.common;

import android.net.ConnectivityManager;

/**
 * Turns a ConnectivityManager network type into the value sent with a request.
 */
public class NetworkTypeResolver {

    public enum NetworkType {
        UNKNOWN,
        ETHERNET,
        WIFI,
        MOBILE
    }

    /**
     * All mobile variants map to MOBILE, so TYPE_MOBILE_HIPRI gives MOBILE. Any other type,
     * including the -1 that DeviceInfo returns without a network, falls to UNKNOWN.
     */
    public static NetworkType resolve(int type) {
        switch (type) {
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return NetworkType.MOBILE;
            default:
                return NetworkType.UNKNOWN;
        }
    }
}

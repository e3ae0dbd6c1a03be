/*
 * Reads device facts on demand. Each getter queries Android afresh rather than caching, so the
 * values reflect the moment of the call. Telephony and connectivity data come from system services
 * and screen data from the current resources. Location comes from the last fixes of the GPS and
 * network providers, rounded to the requested number of decimals.
 */
package com.dallero.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dallero.common.LocationAwareness;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The device data sent with each request, read from the Android APIs.
 */
public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getUserAgent() {
        // Returns the runtime's http.agent system property, which may be null.
        return System.getProperty("http.agent");
    }

    /**
     * @return "p" for portrait, "l" for landscape, "u" otherwise
     */
    public String getOrientation() {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return "p";
        }
        // Any value other than portrait or landscape, such as undefined, gives "u".
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "l" : "u";
    }

    public float getDensity() {
        return getDisplayMetrics().density;
    }

    public int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    private DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * @return MCC and MNC together, such as "310260", or an empty string
     */
    public String getNetworkOperator() {
        // By the telephony convention the first three digits are the MCC and the rest the MNC, so
        // "310260" splits into "310" and "260". The string can be empty without a network.
        return getTelephonyManager().getNetworkOperator();
    }

    public String getNetworkCountryIso() {
        return getTelephonyManager().getNetworkCountryIso();
    }

    public String getCarrierName() {
        return getTelephonyManager().getNetworkOperatorName();
    }

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * @return the ConnectivityManager type of the active network, or -1 without one
     */
    public int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // -1 is not a ConnectivityManager type, so NetworkTypeResolver maps it to UNKNOWN.
        return info == null ? -1 : info.getType();
    }

    public String getAppVersion() {
        try {
            // Null when the package is not found. versionName itself can also be null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean isTwitterInstalled() {
        try {
            // Presence check only. The package info is discarded, and a missing package shows up
            // as the exception.
            context.getPackageManager().getPackageInfo("com.twitter.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @return the newest last known location, its latitude and longitude rounded to
     * locationPrecision decimal places, or null when none is known, allowed or wanted
     */
    public Location getLocation(int locationPrecision, LocationAwareness locationAwareness) {
        // Returns before touching LocationManager, so DISABLED needs no location permission.
        if (locationAwareness == LocationAwareness.DISABLED) {
            return null;
        }

        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        // Both providers are asked and the fix with the later timestamp wins. A forbidden or
        // absent provider is skipped rather than ending the search.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for this provider, or the device has none
            }
        }
        if (newest == null) {
            return null;
        }

        // Copies the fix so rounding never alters the Location the manager returned. Time,
        // accuracy and provider carry over.
        Location location = new Location(newest);
        location.setLatitude(round(newest.getLatitude(), locationPrecision));
        location.setLongitude(round(newest.getLongitude(), locationPrecision));
        return location;
    }

    private static double round(double value, int places) {
        // BigDecimal.valueOf goes through Double.toString, so 2.675 at two places rounds HALF_UP
        // to 2.68, not the 2.67 its binary value would give. A negative places value is treated as
        // zero, so -2 turns 48.86 into 49.0.
        return BigDecimal.valueOf(value).setScale(Math.max(0, places), RoundingMode.HALF_UP).doubleValue();
    }
}

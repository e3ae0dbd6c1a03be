/*
 * Returns an advertising id freshly randomized for each process, unlike Google Play services'
 * persistent device id, and always reports ad tracking as not limited.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' AdvertisingIdClient, which no registry here serves. It gives
 * one advertising id per run, with ad tracking not limited. Only on the test class path: the SDK
 * finds it by name, and falls back to the Android id without it.
 */
public class AdvertisingIdClient {
    /** Cleared by a test to act as a device without Google Play services. */
    public static boolean available = true;

    private static final String ADVERTISING_ID = UUID.randomUUID().toString();

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (!available) {
            throw new IOException("Google Play services is not available");
        }
        return new Info(ADVERTISING_ID, false);
    }

    public static final class Info {
        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        public Info(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}

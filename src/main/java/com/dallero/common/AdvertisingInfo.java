/*
 * Contract for the identifiers sent with requests. The values are readable once fetch has called
 * back.
 */
package com.dallero.common;

/**
 * The advertising id, the limit-ad-tracking flag and the Android id of the device.
 */
public interface AdvertisingInfo {
    /**
     * @return the advertising id, or null when Google Play services did not give one
     */
    String getAdvertisingId();

    boolean isLimitAdTrackingEnabled();

    /**
     * AdInfoFetcher returns null here until loading completes.
     */
    String getAndroidId();

    /**
     * Starts loading the info in the background, if it is not loaded or loading yet.
     */
    void load();

    /**
     * Calls the listener on the main thread once the info is loaded.
     */
    void fetch(AdInfoListener listener);
}

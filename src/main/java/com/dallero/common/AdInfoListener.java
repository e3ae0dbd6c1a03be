/*
 * Single callback signalling that the AdvertisingInfo values can now be read.
 */
package com.dallero.common;

/**
 * Called on the main thread once the advertising info has been loaded.
 */
public interface AdInfoListener {
    void onFetchAdInfoCompleted();
}

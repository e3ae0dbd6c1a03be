/*
 * onLoad receives a parsed ad; onFail receives a NativeErrorCode instead.
 */
package com.dallero.nativeads;

/**
 * Implemented by the app to receive the result of an InstalNativeAd request, on the main thread.
 */
public interface InstalNativeAdListener {
    void onLoad(NativeResponse response);

    void onFail(NativeErrorCode errorCode);
}

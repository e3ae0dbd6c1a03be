/*
 * Defers loading one ad until the advertising info fetch reports completion. It then calls
 * loadNativeAd on the ad it holds and passes the listener it holds.
 */
package com.dallero.nativeads;

import com.dallero.common.AdInfoListener;

/**
 * Loads one ad once the advertising info is ready.
 */
class SingleAdRequestCallback implements AdInfoListener {
    private final InstalNativeAd ad;
    private final InstalNativeAdListener listener;

    SingleAdRequestCallback(InstalNativeAd ad, InstalNativeAdListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public void onFetchAdInfoCompleted() {
        ad.loadNativeAd(listener);
    }
}

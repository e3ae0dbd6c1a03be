/*
 * Holds a listener and the requested count until the advertising info is ready, then hands both to
 * InstalNativeAd.loadMultiResponseNativeAd.
 */
package com.dallero.nativeads;

import com.dallero.common.AdInfoListener;

/**
 * Serves one listener from the batch of ads once the advertising info is ready.
 */
class MultiAdRequestCallback implements AdInfoListener {
    private final InstalNativeAd ad;
    private final InstalNativeAdListener listener;
    private final int adCount;

    MultiAdRequestCallback(InstalNativeAd ad, InstalNativeAdListener listener, int adCount) {
        this.ad = ad;
        this.listener = listener;
        this.adCount = adCount;
    }

    @Override
    public void onFetchAdInfoCompleted() {
        // Each instance serves one listener, so several batch requests need several callbacks.
        ad.loadMultiResponseNativeAd(listener, adCount);
    }
}

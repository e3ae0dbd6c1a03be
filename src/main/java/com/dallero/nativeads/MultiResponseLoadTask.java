/*
 * Carries a listener and ad count to loadMultiResponseNativeAdInMainThread as a Runnable. Posted
 * through TaskExecutor.execute(Runnable), it runs after the current main-thread message.
 */
package com.dallero.nativeads;

/**
 * Serves one listener from the ad's batch cache; run on the main thread, where the cache lives.
 */
class MultiResponseLoadTask implements Runnable {
    private final InstalNativeAd ad;
    private final InstalNativeAdListener listener;
    private final int adCount;

    MultiResponseLoadTask(InstalNativeAd ad, InstalNativeAdListener listener, int adCount) {
        this.ad = ad;
        this.listener = listener;
        this.adCount = adCount;
    }

    @Override
    public void run() {
        ad.loadMultiResponseNativeAdInMainThread(listener, adCount);
    }
}

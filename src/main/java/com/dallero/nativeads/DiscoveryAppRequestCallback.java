/*
 * Defers InstalNativeDiscoveryApp.loadNativeAd until the advertising info has loaded, carrying the
 * app's listener across the wait.
 */
package com.dallero.nativeads;

import com.dallero.common.AdInfoListener;

/**
 * Loads the discovery apps once the advertising info is ready.
 */
class DiscoveryAppRequestCallback implements AdInfoListener {
    private final InstalNativeDiscoveryApp app;
    private final InstalNativeDiscoveryAppListener listener;

    DiscoveryAppRequestCallback(InstalNativeDiscoveryApp app, InstalNativeDiscoveryAppListener listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    public void onFetchAdInfoCompleted() {
        // Runs on the main thread when reached through AdInfoFetcher's completion, or on the
        // caller's thread if the info was already loaded.
        app.loadNativeAd(listener);
    }
}

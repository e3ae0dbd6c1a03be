/*
 * Handles the result of one batch download for an InstalNativeAd. On success it caches the
 * returned ads and serves the queued listeners; on failure it fails all of them. Either way it
 * clears the ad's downloading flag so a later request can start a new download.
 */
package com.dallero.nativeads;

import java.util.Collections;

import com.dallero.common.task.ResultCallback;
import com.dallero.common.util.RequestException;

class AdBatchLoadCallback extends ResultCallback {
    final InstalNativeAd ad;
    final int adCount;

    AdBatchLoadCallback(InstalNativeAd ad, int adCount) {
        this.ad = ad;
        this.adCount = adCount;
    }

    public void handleBatchResult(String input, NativeAdBatch batch) {
        // A destroyed ad's cache and queue are left untouched.
        if (ad.destroyed) {
            return;
        }
        // Downloading again for the queued listeners would only bring another batch without ads
        if (batch.getAds().length == 0) {
            handleBatchError(input, new RequestException(NativeErrorCode.UNSPECIFIED));
            return;
        }
        // Ads are appended in server order. executeWaitingListeners hands them out from the front,
        // one per waiting listener.
        Collections.addAll(ad.cachedData, batch.getAds());
        // Reset before serving, since serving may start a new download
        ad.downloadingMultiRequest = false;
        ad.executeWaitingListeners(adCount);
    }

    public void handleBatchError(String input, Throwable error) {
        ad.executeWaitingListenersWithError(error);
        ad.downloadingMultiRequest = false;
    }

    @Override
    public void onError(Object input, Throwable error) {
        handleBatchError((String) input, error);
    }

    @Override
    public void onResult(Object input, Object batch) {
        handleBatchResult((String) input, (NativeAdBatch) batch);
    }
}

/*
 * Delivers the result of a single native ad download to one listener. A parsed ad becomes a
 * NativeResponse that the owning InstalNativeAd keeps for destroy(), and a failure is reported as
 * an error code.
 */
package com.dallero.nativeads;

import com.dallero.common.task.ResultCallback;
import com.dallero.common.util.RequestException;

class AdLoadCallback extends ResultCallback {
    final InstalNativeAd ad;
    final InstalNativeAdListener listener;

    AdLoadCallback(InstalNativeAd ad, InstalNativeAdListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    public void loadSucceeded(String input, NativeAdData data) {
        if (ad.destroyed) {
            return;
        }

        NativeResponse response = new NativeResponse(data, ad.connectionManager, ad.viewHelper, ad.taskExecutor);
        // Added before onLoad so that destroy() on the ad also destroys this response.
        ad.responses.add(response);

        listener.onLoad(response);
    }

    public void loadFailed(String input, Throwable error) {
        // Only RequestException carries a code, so any other Throwable becomes UNSPECIFIED.
        if (error instanceof RequestException) {
            listener.onFail(((RequestException) error).getErrorCode());
        } else {
            listener.onFail(NativeErrorCode.UNSPECIFIED);
        }
    }

    @Override
    public void onError(Object input, Throwable error) {
        loadFailed((String) input, error);
    }

    @Override
    public void onResult(Object input, Object data) {
        loadSucceeded((String) input, (NativeAdData) data);
    }
}

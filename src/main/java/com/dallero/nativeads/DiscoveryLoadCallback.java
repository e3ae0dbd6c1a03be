/*
 * Delivers the result of a discovery download. Every ad in the batch is wrapped in a
 * NativeResponse, and the whole list goes to the listener in one onLoad call, while a failure
 * becomes an error code. The responses are not kept by the owning InstalNativeDiscoveryApp.
 */
package com.dallero.nativeads;

import java.util.ArrayList;
import java.util.List;

import com.dallero.common.task.ResultCallback;
import com.dallero.common.util.RequestException;

class DiscoveryLoadCallback extends ResultCallback {
    final InstalNativeDiscoveryApp discoveryApp;
    final InstalNativeDiscoveryAppListener listener;

    DiscoveryLoadCallback(InstalNativeDiscoveryApp app, InstalNativeDiscoveryAppListener listener) {
        this.discoveryApp = app;
        this.listener = listener;
    }

    public void handleResult(String input, NativeAdBatch batch) {
        if (discoveryApp.destroyed) {
            return;
        }

        // An empty batch still reaches onLoad, as an empty list rather than a failure.
        List<NativeResponse> responses = new ArrayList<NativeResponse>();
        for (NativeAdData data : batch.getAds()) {
            responses.add(new NativeResponse(data, discoveryApp.connectionManager, discoveryApp.viewHelper, discoveryApp.taskExecutor));
        }
        listener.onLoad(responses);
    }

    public void handleError(String input, Throwable error) {
        // Errors other than RequestException map to UNSPECIFIED.
        if (error instanceof RequestException) {
            listener.onFail(((RequestException) error).getErrorCode());
        } else {
            listener.onFail(NativeErrorCode.UNSPECIFIED);
        }
    }

    @Override
    public void onError(Object input, Throwable error) {
        handleError((String) input, error);
    }

    @Override
    public void onResult(Object input, Object data) {
        handleResult((String) input, (NativeAdBatch) data);
    }
}

/*
 * Requests native ads for one ad unit. It checks connectivity and fetches advertising info, then
 * downloads either a single ad or a batch. Batch requests share a cache of parsed ads and a queue
 * of waiting listeners, and downloadingMultiRequest allows one batch download at a time. When that
 * download ends, cached ads go to queued listeners in order, and another download starts if
 * listeners remain. Every response handed out is kept so destroy() can destroy it.
 */
package com.dallero.nativeads;

import android.content.Context;

import com.dallero.common.AdParameters;
import com.dallero.common.AdvertisingInfo;
import com.dallero.common.AdInfoFetcher;
import com.dallero.common.task.TaskExecutor;
import com.dallero.common.util.ConnectionManager;
import com.dallero.common.util.DeviceInfo;
import com.dallero.common.util.RequestException;

import java.util.ArrayList;
import java.util.List;

public final class InstalNativeAd {
    /**
     * Every response delivered to a listener, single or batched; emptied by destroy().
     */
    List<NativeResponse> responses = new ArrayList<NativeResponse>();

    /**
     * Once true, new requests and successful loads are dropped without notifying the listener.
     */
    boolean destroyed;
    /**
     * True while a batch download is in flight. New batch requests then queue instead of starting
     * another download.
     */
    boolean downloadingMultiRequest;

    ViewHelper viewHelper;
    ConnectionManager connectionManager;
    TaskExecutor taskExecutor;

    /**
     * Parsed batch ads not yet handed out, consumed from the front.
     */
    List<NativeAdData> cachedData = new ArrayList<NativeAdData>();
    /**
     * Listeners waiting for a batch ad, served first come, first served.
     */
    private List<InstalNativeAdListener> waitingListeners = new ArrayList<InstalNativeAdListener>();

    private NativeUrlGenerator nativeUrlGenerator;
    private AdvertisingInfo advertisingInfo;

    public InstalNativeAd(Context context, String adUnitId) {
        this(new ConnectionManager(context), adUnitId, new AdInfoFetcher(context),
                new DeviceInfo(context), new TaskExecutor(), new ViewHelper());
        if (context == null) {
            throw new IllegalArgumentException("Context may not be null.");
        }

        if (adUnitId == null) {
            throw new IllegalArgumentException("AdUnitId may not be null.");
        }
    }

    public InstalNativeAd(ConnectionManager connectionManager, String adUnitId, AdvertisingInfo advertisingInfo, DeviceInfo deviceInfo,
                          TaskExecutor taskExecutor, ViewHelper viewHelper) {
        this.advertisingInfo = advertisingInfo;
        this.connectionManager = connectionManager;
        this.taskExecutor = taskExecutor;
        this.viewHelper = viewHelper;

        this.nativeUrlGenerator = new NativeUrlGenerator(advertisingInfo, adUnitId, deviceInfo);
        this.advertisingInfo.load();
    }

    /**
     * 销毁广告资源，结构对象不再可用。
     */
    public void destroy() {
        // Marks each handed-out response destroyed before forgetting it, so its registerView,
        // impression and click calls stop doing anything.
        for (NativeResponse response : this.responses) {
            response.destroy();
        }
        responses.clear();

        destroyed = true;
    }

    public void makeRequest(InstalNativeAdListener listener) {
        if (destroyed) {
            return;
        }

        // With no connection the listener fails at once with CONNECTION_ERROR, and no fetch is
        // made.
        if (!connectionManager.isConnected()) {
            listener.onFail(NativeErrorCode.CONNECTION_ERROR);
            return;
        }

        advertisingInfo.fetch(new SingleAdRequestCallback(this, listener));
    }

    public void makeMultiAdsRequest(InstalNativeAdListener listener) {
        // Defaults to a batch of 8 ads.
        makeMultiAdsRequest(listener, 8);
    }

    public void makeMultiAdsRequest(InstalNativeAdListener listener, int adCount) {
        if (destroyed) {
            return;
        }

        if (!connectionManager.isConnected()) {
            listener.onFail(NativeErrorCode.CONNECTION_ERROR);
            return;
        }

        advertisingInfo.fetch(new MultiAdRequestCallback(this, listener, adCount));
    }

    final void loadNativeAd(InstalNativeAdListener listener) {
        if (destroyed) {
            return;
        }

        // buildUrl(-1) leaves out the slot count, so one ad is requested.
        taskExecutor.execute(
                new NativeAdLoader(new UrlFetcher(connectionManager)),
                nativeUrlGenerator.buildUrl(-1),
                new AdLoadCallback(this, listener)
        );
    }

    final void loadMultiResponseNativeAd(InstalNativeAdListener listener, int adCount) {
        if (destroyed) {
            return;
        }

        taskExecutor.execute(new MultiResponseLoadTask(this, listener, adCount));
    }

    /**
     * This should be executed on the main thread (this method will fetch data from the cached data)
     */
    final void loadMultiResponseNativeAdInMainThread(InstalNativeAdListener listener, int adCount) {
        // There are three cases. A download in flight queues the listener. An empty cache queues
        // it and starts a download for adCount ads. Otherwise the front cached ad is served at
        // once. Example: with 3 cached ads and no download, three calls are served from the cache
        // and the fourth starts a download.
        if (downloadingMultiRequest) {
            waitingListeners.add(listener);
        } else {
            if (cachedData.isEmpty()) {
                waitingListeners.add(listener);
                executeMultiResponseServerRequest(adCount);
            } else {
                consumeCachedData(listener);
            }
        }
    }

    private void executeMultiResponseServerRequest(int adCount) {
        // Set before the task is queued so that calls arriving meanwhile join the queue instead of
        // starting a second download.
        this.downloadingMultiRequest = true;
        taskExecutor.execute(new NativeAdBatchLoader(new UrlFetcher(connectionManager)), nativeUrlGenerator.buildUrl(adCount), new AdBatchLoadCallback(this, adCount));
    }

    final void executeWaitingListenersWithError(Throwable e) {
        // Every queued listener gets the same code, which is UNSPECIFIED unless the error is a
        // RequestException.
        for (InstalNativeAdListener listener : waitingListeners) {
            if (e instanceof RequestException) {
                listener.onFail(((RequestException) e).getErrorCode());
            } else {
                listener.onFail(NativeErrorCode.UNSPECIFIED);
            }
        }
        // Failed listeners must not be served again by a later request
        waitingListeners.clear();
    }

    final void executeWaitingListeners(int adCount) {
        // Pairs cached ads with waiting listeners in order until either runs out. Example: 8 ads
        // and 3 listeners leave 5 ads cached. 2 ads and 3 listeners serve two, and the one left
        // triggers another download for adCount ads.
        while (!cachedData.isEmpty() && !waitingListeners.isEmpty()) {
            consumeCachedData(waitingListeners.remove(0));
        }
        if (!waitingListeners.isEmpty()) {
            executeMultiResponseServerRequest(adCount);
        }
    }

    private void consumeCachedData(InstalNativeAdListener listener) {
        // Both callers make sure the cache is not empty first, since remove(0) would throw on an
        // empty list.
        NativeAdData data = cachedData.remove(0);
        NativeResponse response = new NativeResponse(data, connectionManager, viewHelper, taskExecutor);
        this.responses.add(response);
        listener.onLoad(response);
    }

    public void setAdParameters(AdParameters adParameters) {
        nativeUrlGenerator.setAdParameters(adParameters);
    }

    public void setFakeRequest(String templateName, String scale) {
        nativeUrlGenerator.setFakeTemplate(templateName, scale);
    }

}

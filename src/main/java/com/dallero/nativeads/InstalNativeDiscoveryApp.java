/*
 * Requests discovery ads for one ad unit. After a connectivity check and an advertising info
 * fetch, it downloads one batch from a discovery URL and passes every ad to the listener as a
 * list. It keeps no cache, queue or list of responses, so destroy() only stops further requests
 * and successful loads.
 */
package com.dallero.nativeads;

import android.content.Context;

import com.dallero.common.AdvertisingInfo;
import com.dallero.common.AdInfoFetcher;
import com.dallero.common.Constants;
import com.dallero.common.task.TaskExecutor;
import com.dallero.common.util.ConnectionManager;
import com.dallero.common.util.DeviceInfo;
import com.dallero.discovery.DiscoveryUrlGenerator;

public final class InstalNativeDiscoveryApp {
    /**
     * Set by destroy(). makeRequest, loadNativeAd and successful results then do nothing.
     */
    boolean destroyed;

    ViewHelper viewHelper;
    ConnectionManager connectionManager;
    TaskExecutor taskExecutor;

    private DiscoveryUrlGenerator discoveryUrlGenerator;
    private AdvertisingInfo advertisingInfo;

    public InstalNativeDiscoveryApp(Context context, String adUnitId) {
        this(new ConnectionManager(context), adUnitId, new AdInfoFetcher(context),
                new DeviceInfo(context), new TaskExecutor(), new ViewHelper());

        if (context == null) {
            throw new IllegalArgumentException("Context may not be null.");
        }

        if (adUnitId == null) {
            throw new IllegalArgumentException("AdUnitId may not be null.");
        }
    }

    public InstalNativeDiscoveryApp(ConnectionManager connectionManager, String adUnitId, AdvertisingInfo advertisingInfo, DeviceInfo deviceInfo,
                          TaskExecutor taskExecutor, ViewHelper viewHelper) {
        this.advertisingInfo = advertisingInfo;
        this.connectionManager = connectionManager;
        this.taskExecutor = taskExecutor;
        this.viewHelper = viewHelper;

        // Built from advertising info, device info, the discovery JSON constant and the ad unit
        // id. The URL string is generated again on each load.
        this.discoveryUrlGenerator = new DiscoveryUrlGenerator(advertisingInfo, deviceInfo, Constants.DISCOVERY_JSON, adUnitId);
        this.advertisingInfo.load();
    }

    /**
     * 销毁广告资源，结构对象不再可用。
     */
    public void destroy() {
        destroyed = true;
    }

    public void makeRequest(InstalNativeDiscoveryAppListener listener) {
        if (destroyed) {
            return;
        }

        // No connection fails the listener immediately with CONNECTION_ERROR.
        if (!connectionManager.isConnected()) {
            listener.onFail(NativeErrorCode.CONNECTION_ERROR);
            return;
        }

        advertisingInfo.fetch(new DiscoveryAppRequestCallback(this, listener));
    }

    final void loadNativeAd(InstalNativeDiscoveryAppListener listener) {
        if (destroyed) {
            return;
        }

        // Uses the same batch loader as multi-ad requests, so the response must have the batch
        // JSON shape.
        taskExecutor.execute(
                new NativeAdBatchLoader(new UrlFetcher(connectionManager)),
                discoveryUrlGenerator.generateUrlString(),
                new DiscoveryLoadCallback(this, listener)
        );
    }
    
}

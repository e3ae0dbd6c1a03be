package com.dallero.discovery;

import com.dallero.common.AdvertisingInfo;
import com.dallero.common.util.DeviceInfo;

import java.text.MessageFormat;

public class DiscoveryUrlGenerator {

    // base url including the layout id
    private String url;

    private AdvertisingInfo gpsHelper;
    private DeviceInfo deviceInfoManager;


    public DiscoveryUrlGenerator(AdvertisingInfo gpsHelper, DeviceInfo deviceInfoManager, String discoveryWebView, String layoutId) {
        this.gpsHelper = gpsHelper;
        this.deviceInfoManager = deviceInfoManager;

        this.url = discoveryWebView + "?layout_id=" + layoutId;
    }

    public String generateUrlString() {

        String format = "&gaid={0}&dnt={1}";
        String gaformatted = "";

        String ga = gpsHelper.getAdvertisingId();
        if (ga != null) {
            gaformatted = MessageFormat.format(format, ga, gpsHelper.isLimitAdTrackingEnabled());
        }

        format = url + "&sc_w={0}&sc_h={1}&scd={2}&android_id={3}{4}";

        Object[] prms = {Integer.toString(deviceInfoManager.getScreenWidth()),
                Integer.toString(deviceInfoManager.getScreenHeight()),
                Float.toString(deviceInfoManager.getDensity()),
                gpsHelper.getAndroidId(),
                gaformatted};
        return MessageFormat.format(format, prms);
    }

}

/*
 * Builds the discovery page URL from a base URL, a layout id, screen data and advertising data;
 * the constructor fixes the base and layout query, and each generateUrlString call reads the
 * current values.
 */
package com.dallero.discovery;

import com.dallero.common.AdvertisingInfo;
import com.dallero.common.util.DeviceInfo;

import java.text.MessageFormat;

public class DiscoveryUrlGenerator {

    // base url including the layout id
    private String url;

    private AdvertisingInfo advertisingInfo;
    private DeviceInfo deviceInfo;


    public DiscoveryUrlGenerator(AdvertisingInfo advertisingInfo, DeviceInfo deviceInfo, String baseUrl, String layoutId) {
        this.advertisingInfo = advertisingInfo;
        this.deviceInfo = deviceInfo;

        this.url = baseUrl + "?layout_id=" + layoutId;
    }

    public String generateUrlString() {

        String format = "&gaid={0}&dnt={1}";
        String gaformatted = "";

        String ga = advertisingInfo.getAdvertisingId();
        if (ga != null) {
            gaformatted = MessageFormat.format(format, ga, advertisingInfo.isLimitAdTrackingEnabled());
        }

        // Numbers are passed as strings so MessageFormat adds no locale grouping such as 1,080; a
        // null Android id prints as "null", and gaid plus dnt (true or false) appear only when an
        // advertising id exists.
        format = url + "&sc_w={0}&sc_h={1}&scd={2}&android_id={3}{4}";

        Object[] prms = {Integer.toString(deviceInfo.getScreenWidth()),
                Integer.toString(deviceInfo.getScreenHeight()),
                Float.toString(deviceInfo.getDensity()),
                advertisingInfo.getAndroidId(),
                gaformatted};
        return MessageFormat.format(format, prms);
    }

}

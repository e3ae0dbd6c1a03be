/*
 * Builds the common query parameters of an ad request from device data, advertising-id data and
 * ad-unit data. Subclasses call createRequest with a host and path and get back a RequestParams.
 * It holds the ad unit, SDK and build data, screen metrics, and the network operator split into
 * MCC and MNC. It also holds optional targeting from adParameters, an optional location and
 * optional test-template values. The ad unit id, parameters and fake template are mutable state
 * read when createRequest runs, so they must be set before the request is built.
 */
package com.dallero.common;

import android.location.Location;
import android.os.Build;

import com.dallero.common.util.DeviceInfo;
import com.dallero.mopub.common.util.DateAndTime;
import com.dallero.mopub.common.util.Utils;

import java.text.SimpleDateFormat;

public abstract class AdRequestBase {

    // the unique ID of an ad unit of the app
    protected String adUnitId;

    // the ad unit parameters
    protected AdParameters adParameters = new AdParametersBuilder().build();

    // module wrapping AdvertisingId-related information
    protected AdvertisingInfo advertisingInfo;

    // module wrapping some device data
    protected DeviceInfo deviceInfo;

    /**
     * Set together with fakeDimensions by setFakeTemplate; both are sent only when this name is
     * non-empty.
     */
    private String fakeTemplateName;

    private String fakeDimensions;

    protected AdRequestBase(AdvertisingInfo advertisingInfo, DeviceInfo deviceInfo) {
        this.advertisingInfo = advertisingInfo;
        this.deviceInfo = deviceInfo;
    }

    protected AdRequestBase(AdvertisingInfo advertisingInfo, String adUnitId, DeviceInfo deviceInfo) {
        this.advertisingInfo = advertisingInfo;
        this.adUnitId = adUnitId;
        this.deviceInfo = deviceInfo;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdParameters(AdParameters adParameters) {
        if (adParameters == null) {
            // null parameters are not allowed; the default values are used instead
            this.adParameters = new AdParametersBuilder().build();
        } else {
            this.adParameters = adParameters;
        }
    }

    /**
     * Flags such as limit ad tracking are added only when true, as "1", and are left out
     * otherwise.
     */
    protected RequestParams createRequest(String host, String path) {
        RequestParams params = new RequestParams(host, path, deviceInfo.getUserAgent());

        params.addParam(AdParamKey.AD_UNIT_ID, adUnitId);

        params.addParam(AdParamKey.SDK_VERSION, Constants.SDK_VERSION);

        // build AdParamKey.DEVICE_MANUFACTURER
        params.addParam(AdParamKey.DEVICE_MANUFACTURER, Build.MANUFACTURER);

        // build AdParamKey.DEVICE_MODEL
        params.addParam(AdParamKey.DEVICE_MODEL, Build.MODEL);

        // AdParamKey.DEVICE_PRODUCT
        params.addParam(AdParamKey.DEVICE_PRODUCT, Build.PRODUCT);

        // AdParamKey.OS_VERSION
        params.addParam(AdParamKey.OS_VERSION, Build.VERSION.SDK_INT);

        // build AdParamKey.ADVERTISING_ID_OR_ANDROID_ID
        params.addParam(AdParamKey.ADVERTISING_ID_OR_ANDROID_ID, getAdvertisingId());

        // build AdParamKey.LIMIT_AD_TRACKING_ENABLED
        if (advertisingInfo.isLimitAdTrackingEnabled()) {
            params.addParam(AdParamKey.LIMIT_AD_TRACKING_ENABLED, "1");
        }

        // build AdParamKey.TIME_ZONE
        params.addParam(AdParamKey.TIME_ZONE, getTimeZoneOffset());

        // screen orientation
        params.addParam(AdParamKey.ORIENTATION, deviceInfo.getOrientation());

        // screen density
        params.addParam(AdParamKey.DENSITY, deviceInfo.getDensity());

        // screen width in pixels
        params.addParam(AdParamKey.SCREEN_WIDTH, deviceInfo.getScreenWidth());

        // screen height in pixels
        params.addParam(AdParamKey.SCREEN_HEIGHT, deviceInfo.getScreenHeight());

        // build AdParamKey.NETWORK_OPERATOR_MCC and AdParamKey.NETWORK_OPERATOR_MNC
        String networkOperator = deviceInfo.getNetworkOperator();
        // The operator string is the MCC followed by the MNC, so "22210" gives MCC "222" and MNC
        // "10"; because getMccLength caps the cut at the string length, a two-character value such
        // as "22" gives MCC "22" and an empty MNC instead of an index exception.
        if ( ! isNullOrEmpty(networkOperator)) {
            params.addParam(AdParamKey.NETWORK_OPERATOR_MCC, networkOperator.substring(0, getMccLength(networkOperator)));
            params.addParam(AdParamKey.NETWORK_OPERATOR_MNC, networkOperator.substring(getMccLength(networkOperator)));
        }

        // build AdParamKey.NETWORK_COUNTRY_ISO
        params.addParam(AdParamKey.NETWORK_COUNTRY_ISO, deviceInfo.getNetworkCountryIso());

        // build AdParamKey.CARRIER_NAME
        params.addParam(AdParamKey.CARRIER_NAME, deviceInfo.getCarrierName());

        // build AdParamKey.NETWORK_TYPE
        params.addParam(AdParamKey.NETWORK_TYPE, NetworkTypeResolver.resolve(deviceInfo.getNetworkType()).toString());

        // AdParamKey.APP_VERSION
        params.addParam(AdParamKey.APP_VERSION, deviceInfo.getAppVersion());

        // AdParamKey.TWITTER_INSTALLED
        if (deviceInfo.isTwitterInstalled()) {
            params.addParam(AdParamKey.TWITTER_INSTALLED, "1");
        }

        // get advertising parameters, location precision and awareness
        int locationPrecision = 6;
        // These defaults, precision 6 and NORMAL awareness, are used only when adParameters is
        // null, which setAdParameters never allows but a subclass could set, since the field is
        // protected.
        LocationAwareness locationAwareness = LocationAwareness.NORMAL;
        if (adParameters != null) {
            // keywords
            params.addParam(AdParamKey.KEYWORDS, adParameters.getKeywords());

            // age
            if (adParameters.getAge() > 0) {
                // Only reached for a positive age; zero or below counts as unset and is omitted.
                params.addParam(AdParamKey.AGE, adParameters.getAge());
            }

            // gender
            if (adParameters.getGender() != null) {
                params.addParam(AdParamKey.GENDER, adParameters.getGender().getParamName());
            }

            locationPrecision = adParameters.getLocationPrecision();
            locationAwareness = adParameters.getLocationAwareness();
        }

        // DeviceInfo may return null here, and then latitude, longitude and accuracy are all left
        // out together.
        Location gcLocation = deviceInfo.getLocation(locationPrecision, locationAwareness);
        if (gcLocation != null) {
            // latitude and longitude
            params.addParam(AdParamKey.LATITUDE, gcLocation.getLatitude());
            params.addParam(AdParamKey.LONGITUDE, gcLocation.getLongitude());

            // location accuracy
            params.addParam(AdParamKey.LOCATION_ACCURACY, gcLocation.getAccuracy());
        }

        // fake template parameters
        if ( ! isNullOrEmpty(fakeTemplateName)) {
            params.addParam(AdParamKey.FAKE_TEMPLATE_NAME, fakeTemplateName);
            params.addParam(AdParamKey.FAKE_DIMENSIONS, fakeDimensions);
            params.addParam(AdParamKey.FAKE, "true");
        }

        return params;
    }

    private boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Length of the MCC prefix: 3, or the whole string if it is shorter.
     */
    private int getMccLength(String networkOperator) {
        return Math.min(3, networkOperator.length());
    }

    /**
     * Pattern "Z" gives the local offset in RFC 822 form, e.g. "+0100" one hour east of UTC or
     * "-0500" five hours west; a new SimpleDateFormat is made on each call because the class is
     * not thread-safe.
     */
    protected static String getTimeZoneOffset() {
        SimpleDateFormat sdf = new SimpleDateFormat("Z");
        sdf.setTimeZone(DateAndTime.localTimeZone());
        return sdf.format(DateAndTime.now());
    }

    /**
     * Returns "ifa:" plus the advertising id when one exists; otherwise it returns "sha:" plus the
     * SHA-1 of the Android id, or only the prefix when that id is also null, so the result is
     * never null.
     */
    private String getAdvertisingId() {

        String adId = advertisingInfo.getAdvertisingId();
        if (adId != null) {
            return "ifa:"+adId;
        }

        // format: "sha:"+shaDevId

        // fallback
        String devId = advertisingInfo.getAndroidId();
        String shaDevId = devId == null ? "" : Utils.sha1(devId);

        return "sha:"+shaDevId;
    }

    /**
     * Both values persist across requests; a null or empty name turns the test parameters off for
     * later createRequest calls.
     */
    public void setFakeTemplate(String fakeTemplateName, String fakeDimensions) {
        this.fakeTemplateName = fakeTemplateName;
        this.fakeDimensions = fakeDimensions;
    }
}

/*
 * Builds the ad request URL from the base request parameters for a fixed host and handler.
 */
package com.dallero.nativeads;

import com.dallero.common.AdParamKey;
import com.dallero.common.AdRequestBase;
import com.dallero.common.AdvertisingInfo;
import com.dallero.common.Constants;
import com.dallero.common.RequestParams;
import com.dallero.common.util.DeviceInfo;

class NativeUrlGenerator extends AdRequestBase {
    public NativeUrlGenerator(AdvertisingInfo advertisingInfo, String adUnitId, DeviceInfo deviceInfo) {
        super(advertisingInfo, adUnitId, deviceInfo);
    }

    public String buildUrl(int adCount) {
        RequestParams params = createRequest(Constants.HOST, Constants.AD_HANDLER);
        // A count of zero or less, such as the -1 used for single ads, omits the slots parameter.
        // A count of 8 adds slots with the value 8.
        if(adCount > 0){
            params.addParam(AdParamKey.SLOTS,adCount);
        }
        return params.toString();
    }
}

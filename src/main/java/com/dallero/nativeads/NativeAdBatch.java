/*
 * Parses a batch response JSON into NativeAdData objects. A single impression tracker at the top
 * level is copied into each entry of the contents array, and then that entry is parsed on its own.
 */
package com.dallero.nativeads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NativeAdBatch {
    private NativeAdData[] ads;

    private String impressionTracker;

    public NativeAdBatch(String jsonString) throws JSONException {

        if (jsonString == null || jsonString.length() == 0) {
            throw new JSONException("Json String cannot be null");
        }

        JSONTokener jsonTokener = new JSONTokener(jsonString);
        JSONObject jsonObject = new JSONObject(jsonTokener);

        // getString throws if the key is missing, so the length check below only catches an empty
        // value.
        impressionTracker = jsonObject.getString(NativeResponseParameter.IMPRESSION_TRACKER.getName());
        if (impressionTracker == null || impressionTracker.length() == 0) {
            throw new JSONException("JSONObject did not contain required key impressionurl.");
        }

        JSONArray contentsArray = jsonObject.getJSONArray("contents");
        int length = contentsArray.length();
        // An empty contents array gives an empty ads array, not an error.
        ads = new NativeAdData[length];

        for (int i = 0; i < length; i++) {
            JSONObject contentJson = contentsArray.getJSONObject(i);
            contentJson.put(NativeResponseParameter.IMPRESSION_TRACKER.getName(),impressionTracker);
            ads[i] = new NativeAdData(contentJson.toString());
        }
    }

    public NativeAdData[] getAds() {
        return ads;
    }
}

/*
 * Holds one parsed native ad. The constructor first checks that every required key is present,
 * then maps each known key to a field through NativeResponseParameter and skips the rest. A
 * wrongly typed value fails the whole parse when the key is required and leaves the field null
 * when it is optional. It also carries the flag that records whether this ad's impression was
 * sent.
 */
package com.dallero.nativeads;

import com.dallero.common.util.log.InstalLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class NativeAdData {
    private String iconImageUrl;
    private NativeScreenShot[] screenshots;
    private String clickDestinationUrl;
    private String callToAction;
    private String title;
    private String text;
    private String promoText;
    private Float rating;
    private String impressionTracker;
    /**
     * Stored on the data rather than on the response; NativeResponse reads and sets it through
     * this class.
     */
    private boolean recordedImpression;

    /**
     * Throws JSONException for empty input, malformed JSON, a missing required key or a wrongly
     * typed required value.
     */
    NativeAdData(String jsonString) throws JSONException {

        if (jsonString == null || jsonString.length() == 0) {
            throw new JSONException("Json String cannot be null");
        }

        JSONTokener jsonTokener = new JSONTokener(jsonString);
        JSONObject jsonObject = new JSONObject(jsonTokener);


        // Checked up front, so a missing required key fails before any field is set.
        if (!hasRequiredKeys(jsonObject)) {
            throw new JSONException("JSONObject did not contain required keys.");
        }

        Iterator<String> jsonKeys = jsonObject.keys();
        while (jsonKeys.hasNext()) {
            String key = jsonKeys.next();
            // Keys for which from returns null are skipped.
            NativeResponseParameter nativeResponseParameter = NativeResponseParameter.from(key);
            if (nativeResponseParameter != null) {
                try {
                    applyParameter(nativeResponseParameter, jsonObject.opt(key));
                } catch (ClassCastException e) {
                    // Only a required key's ClassCastException gets here, because applyParameter
                    // swallows optional ones. It is rethrown as JSONException so the loaders
                    // report INVALID_JSON.
                    throw new JSONException("JSONObject key (" + key + ") contained unexpected value.");
                }
            }
        }
    }

    private boolean hasRequiredKeys(JSONObject jsonObject) {
        Set<String> keysPresent = new HashSet<String>();
        Iterator<String> jsonKeys = jsonObject.keys();
        while (jsonKeys.hasNext()) {
            keysPresent.add(jsonKeys.next());
        }
        // True only if every key in requiredKeys appears; extra keys don't matter.
        return keysPresent.containsAll(NativeResponseParameter.requiredKeys);
    }

    private void applyParameter(NativeResponseParameter parameter, Object objectValue) {
        try {
            switch (parameter) {
                case SCREENSHOTS:
                    // A non-array value throws ClassCastException, which the catch below handles
                    // by whether the key is required.
                    screenshots = parseScreenshots((JSONArray) objectValue);
                    break;
                case ICON_IMAGE:
                    this.iconImageUrl = (String) objectValue;
                    break;
                case IMPRESSION_TRACKER:
                    impressionTracker = (String) objectValue;
                    break;
                case CLICK_DESTINATION:
                    clickDestinationUrl = (String) objectValue;
                    break;
                case CALL_TO_ACTION:
                    callToAction = (String) objectValue;
                    break;
                case TITLE:
                    title = (String) objectValue;
                    break;
                case TEXT:
                    text = (String) objectValue;
                    break;
                case PROMO_TEXT:
                    promoText = (String) objectValue;
                    break;
                case RATING:
                    rating = toRating(objectValue);
                    break;
                default:
                    // This should not happen, the switch statement should be perfectly in sync
                    // with all modeled enums
                    InstalLog.d("Unable to add JSON key to internal mapping: " + parameter.name);
            }
        } catch (ClassCastException e) {
            // If a parameter is required, this class cast exception will be bubbled up to the user
            // otherwise, it is ignored
            if (parameter.required) {
                throw e;
            } else {
                InstalLog.d("Ignoring class cast exception for optional key: " + parameter.name);
            }
        }
    }

    /**
     * Returns a Float unchanged and otherwise parses the value's text. Example: the Double 4.5 or
     * the string "4.5" both give 4.5f, while null or unparsable text gives null.
     */
    private Float toRating(Object ratingObject) {
        Float rating = null;

        if (ratingObject == null) {
            return null;
        } else if (ratingObject instanceof Float) {
            return (Float) ratingObject;
        }

        try {
            rating = Float.parseFloat(ratingObject.toString());
        } catch (NumberFormatException e) {
            // Nothing we can do. rating is already null
        }
        return rating;
    }

    private NativeScreenShot[] parseScreenshots(JSONArray screenshotsArray) {
        // A null or empty array gives an empty array, so this method never returns null.
        if (screenshotsArray == null || screenshotsArray.length() <= 0) {
            return new NativeScreenShot[0];
        }

        int screenshotCount = screenshotsArray.length();
        NativeScreenShot[] resultScreenshots = new NativeScreenShot[screenshotCount];

        try {
            for (int i = 0; i < screenshotCount; i++) {
                JSONObject object = screenshotsArray.getJSONObject(i);
                // Each entry needs a url. A missing width or height defaults to 0 through optInt.
                resultScreenshots[i] = new NativeScreenShot(object.getString("url"), object.optInt("width"), object.optInt("height"));
            }
        } catch (JSONException e) {
            // One bad entry discards every screenshot rather than returning a partial array.
            InstalLog.w(e.getMessage(), e);
            return new NativeScreenShot[0];
        }

        return resultScreenshots;
    }

    /**
     * Null if the JSON had no screenshots key.
     */
    public final NativeScreenShot[] getScreenshots() {
        return this.screenshots;
    }

    public final String getIconImageUrl() {
        return this.iconImageUrl;
    }

    public final String getImpressionTracker() {
        return this.impressionTracker;
    }

    public final String getClickDestinationUrl() {
        return this.clickDestinationUrl;
    }

    public final String getCallToAction() {
        return this.callToAction;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getText() {
        return this.text;
    }

    public final String getPromoText() {
        return this.promoText;
    }

    /**
     * Null when absent or unparsable.
     */
    public final Float getRating() {
        return rating;
    }

    boolean isRecordedImpression() {
        return this.recordedImpression;
    }

    void setRecordedImpression(boolean recordedImpression) {
        this.recordedImpression = recordedImpression;
    }
}

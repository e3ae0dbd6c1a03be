/*
 * Exercises InstalNativeAd end to end against the local server. It covers single and batched
 * requests, the query the ad builds, error codes, impression tracking, click handling of
 * NativeResponse, and destroy. Results records every callback and whether any came off the main
 * looper, so each test waits on done() and then checks both what was delivered and on which
 * thread. adRequests counts hits on the ad handler path, which separates ad downloads from
 * impression requests in the same request log.
 */
package com.dallero.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dallero.StandInTest;
import com.dallero.common.AdParametersBuilder;
import com.dallero.common.Constants;
import com.dallero.common.Gender;
import com.dallero.common.LocationAwareness;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeAdTest extends StandInTest {
    private InstalNativeAd ad;

    /**
     * A fresh ad for each test, so cached ads and queued listeners never carry over between tests.
     */
    @Before
    public void createAd() {
        ad = new InstalNativeAd(activity, "unit-1");
    }

    /** Records what the SDK hands to the app, and whether it did so on the main thread. */
    static class Results implements InstalNativeAdListener {
        final List<NativeResponse> loaded = new ArrayList<NativeResponse>();
        final List<NativeErrorCode> failed = new ArrayList<NativeErrorCode>();
        boolean offMainThread;

        @Override
        public void onLoad(NativeResponse response) {
            // myLooper is null on a thread without a looper, which also counts as off the main
            // thread. The flag is sticky, so one stray callback marks the whole run.
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
            loaded.add(response);
        }

        @Override
        public void onFail(NativeErrorCode errorCode) {
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
            failed.add(errorCode);
        }

        boolean done() {
            // True after the first callback of either kind; tests that care about exactly one
            // callback check the list sizes themselves.
            return loaded.size() + failed.size() > 0;
        }

        String title() {
            return loaded.get(0).getTitle();
        }
    }

    private NativeResponse loadOne() throws InterruptedException {
        final Results results = new Results();
        ad.makeRequest(results);
        idleUntil(results::done);
        // If the request failed instead, loaded is empty and get(0) throws, failing the calling
        // test.
        return results.loaded.get(0);
    }

    private int adRequests() {
        int count = 0;
        for (Object uri : server.requests()) {
            // Uses contains rather than path equality, because each recorded URI still has its
            // query attached.
            count += uri.toString().contains(Constants.AD_HANDLER) ? 1 : 0;
        }
        return count;
    }

    /**
     * Returns a layout holding one button, set as the activity's content; GONE keeps it unshown
     * until a test makes it VISIBLE.
     */
    private View shownView(int visibility) {
        LinearLayout root = new LinearLayout(activity);
        root.addView(new Button(activity));
        root.setVisibility(visibility);
        activity.setContentView(root);
        return root;
    }

    @Test
    public void singleAdIsFetchedParsedAndDeliveredOnTheMainThread() throws Exception {
        Results results = new Results();
        ad.makeRequest(results);
        idleUntil(results::done);

        // Titles and texts include the ad number and the unit, so this checks both the parse and
        // that unit-1 was sent.
        assertEquals("Ad 1 of unit-1", results.title());
        assertEquals("Text of ad 1 for unit-1", results.loaded.get(0).getText());
        assertEquals(4.0f, results.loaded.get(0).getRating(), 0);
        assertEquals(1, results.loaded.get(0).getScreenshots().length);
        assertFalse(results.offMainThread);
        // Compares only the part before the query against the SDK's host plus ad handler path.
        assertEquals(Constants.HOST + Constants.AD_HANDLER, server.requests().get(0).toString().split("\\?")[0]);
        assertEquals("unit-1", lastQuery().get("id"));
        // A single request sends no slots key, which is what sets it apart from a batch request.
        assertFalse(lastQuery().containsKey("slots"));
        // With the advertising id available, udid carries the ifa: prefix; the sha: form is
        // covered in a later test.
        assertTrue(lastQuery().get("udid").startsWith("ifa:"));
    }

    @Test
    public void batchServesQueuedListenersInOrderThenFromCacheAndDownloadsAgainForLeftovers() throws Exception {
        // Three listeners each ask for batches of 2. The first download gives ads 1 and 2 to the
        // first two listeners in queue order. The third is left over, so a second download of 2
        // gives it ad 1 and leaves ad 2 cached.
        Results[] listeners = {new Results(), new Results(), new Results()};
        for (Results listener : listeners) {
            ad.makeMultiAdsRequest(listener, 2);
        }
        // Waiting on the last listener is enough, since the first two are served from the first
        // batch.
        idleUntil(() -> listeners[2].done());

        assertEquals("Ad 1 of unit-1", listeners[0].title());
        assertEquals("Ad 2 of unit-1", listeners[1].title());
        // the third listener was left over, so a second batch was downloaded
        assertEquals("Ad 1 of unit-1", listeners[2].title());
        assertEquals(2, adRequests());
        // The requested batch size travels as the slots value, as text.
        assertEquals("2", lastQuery().get("slots"));

        Results cached = new Results();
        ad.makeMultiAdsRequest(cached, 2);
        idleUntil(cached::done);
        // Served from the leftover ad 2 without a third download, and still delivered on the main
        // thread.
        assertEquals("Ad 2 of unit-1", cached.title());
        assertEquals(2, adRequests());
        assertFalse(cached.offMainThread);
    }

    @Test
    public void failedBatchFailsEveryQueuedListenerAndTheNextRequestDownloadsAgain() throws Exception {
        // The body has no top-level impressionurl and its only entry lacks one too, so parsing
        // fails and both queued listeners get INVALID_JSON from a single download.
        server.adBody = "{\"contents\": [{\"title\": \"no impression url\"}]}";
        Results first = new Results();
        Results second = new Results();
        ad.makeMultiAdsRequest(first, 2);
        ad.makeMultiAdsRequest(second, 2);
        idleUntil(second::done);
        assertEquals(NativeErrorCode.INVALID_JSON, first.failed.get(0));
        assertEquals(NativeErrorCode.INVALID_JSON, second.failed.get(0));

        // a batch without ads fails the queued listeners instead of downloading again
        server.adBody = "{\"impressionurl\": \"http://ads.sdkvendor.example/impression/x\", \"contents\": []}";
        // Valid JSON with an empty contents array yields UNSPECIFIED, and the count staying at 2
        // shows that no extra download was attempted.
        Results empty = new Results();
        ad.makeMultiAdsRequest(empty, 2);
        idleUntil(empty::done);
        assertEquals(NativeErrorCode.UNSPECIFIED, empty.failed.get(0));
        assertEquals(2, adRequests());

        // Setting null makes the server compute its answers from the request again.
        server.adBody = null;
        Results next = new Results();
        ad.makeMultiAdsRequest(next, 2);
        idleUntil(next::done);
        // The failures left nothing cached, so this downloads a fresh batch starting at ad 1.
        assertEquals("Ad 1 of unit-1", next.title());
        // failed listeners are not served again
        assertEquals(1, first.failed.size() + first.loaded.size());
    }

    @Test
    public void targetingAndFakeTemplateAreSentInTheQuery() throws Exception {
        // The fine location permission and a last known GPS fix give the SDK a location to put
        // into the query.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(45.123456);
        location.setLongitude(9.987654);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        AdParametersBuilder parameters = new AdParametersBuilder().setKeywords("cars & bikes").setAge(30)
                .setGender(Gender.FEMALE).setLocationPrecision(2);
        ad.setAdParameters(parameters.build());
        // Adds fake_template and fake_dimensions to the query, plus fake=true.
        ad.setFakeRequest("banner", "2x");
        loadOne();
        Map<String, String> query = lastQuery();
        assertEquals("cars & bikes", query.get("q"));
        assertEquals("30", query.get("age"));
        assertEquals("f", query.get("gender"));
        assertEquals("45.12", query.get("lat"));
        assertEquals("9.99", query.get("lon"));
        assertEquals("banner", query.get("fake_template"));
        assertEquals("2x", query.get("fake_dimensions"));
        assertEquals("true", query.get("fake"));

        // Age 0 and disabled location awareness remove the age and lat keys from the next query.
        ad.setAdParameters(parameters.setAge(0).setLocationAwareness(LocationAwareness.DISABLED).build());
        loadOne();
        assertFalse(lastQuery().containsKey("age"));
        assertFalse(lastQuery().containsKey("lat"));
    }

    @Test
    public void withoutAnAdIdTheShaOfTheAndroidIdIsSentAndTheOperatorIsSplit() throws Exception {
        // StandInTest's teardown sets this back to true.
        AdvertisingIdClient.available = false;
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        // The operator 310260 is expected to arrive split: its first three digits as mcc, the
        // remaining digits as mnc.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("310260");
        // Recreated after the changes, because the ad from createAd was built while the ad id was
        // still available.
        ad = new InstalNativeAd(activity, "unit-1");
        loadOne();

        assertEquals("sha:ead72b292f467175a5799ebbbc5d893fbf572683", lastQuery().get("udid"));
        assertEquals("310", lastQuery().get("mcc"));
        assertEquals("260", lastQuery().get("mnc"));
    }

    @Test
    public void failuresCarryTheirErrorCode() throws Exception {
        // Text that isn't JSON, and JSON without the required title, both surface as INVALID_JSON.
        server.adBody = "not json";
        Results unparsable = new Results();
        ad.makeRequest(unparsable);
        idleUntil(unparsable::done);
        assertEquals(NativeErrorCode.INVALID_JSON, unparsable.failed.get(0));

        server.adBody = "{\"impressionurl\": \"http://ads.sdkvendor.example/impression/x\"}";
        Results incomplete = new Results();
        ad.makeRequest(incomplete);
        idleUntil(incomplete::done);
        assertEquals(NativeErrorCode.INVALID_JSON, incomplete.failed.get(0));

        server.adBody = null;
        Results notFound = new Results();
        // An ad with an empty unit id fails with UNSPECIFIED, and that failure is still delivered
        // on the main thread.
        new InstalNativeAd(activity, "").makeRequest(notFound);
        idleUntil(notFound::done);
        assertEquals(NativeErrorCode.UNSPECIFIED, notFound.failed.get(0));
        assertFalse(notFound.offMainThread);

        // With no active network, both request kinds fail at once, as asserted before any looper
        // run. settle then shows that no request reached the server.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int requests = server.requests().size();
        Results single = new Results();
        Results batch = new Results();
        ad.makeRequest(single);
        ad.makeMultiAdsRequest(batch);
        assertEquals(NativeErrorCode.CONNECTION_ERROR, single.failed.get(0));
        assertEquals(NativeErrorCode.CONNECTION_ERROR, batch.failed.get(0));
        settle();
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void impressionIsRecordedOnceWhenTheViewIsShown() throws Exception {
        NativeResponse response = loadOne();
        View view = shownView(View.GONE);
        // A GONE view is not shown, so several polls pass without an impression being recorded.
        response.registerView(view);
        settle();
        assertEquals(0, server.impressions());

        view.setVisibility(View.VISIBLE);
        idleUntil(() -> server.impressions() == 1);
        // The impression path names the unit and the ad number of the single-ad response.
        assertEquals("/impression/unit-1/1", server.requests().get(server.requests().size() - 1).getPath());

        // Registering again after the impression was recorded does not record a second one.
        response.registerView(view);
        settle();
        assertEquals(1, server.impressions());
    }

    @Test
    public void unregisteredViewIsNeitherTrackedNorClickable() throws Exception {
        NativeResponse response = loadOne();
        View view = shownView(View.GONE);
        response.registerView(view);
        // Unregistering before the view becomes visible stops the polling and also removes the
        // click handling.
        NativeResponse.unregisterView(view);
        view.setVisibility(View.VISIBLE);
        settle();
        assertEquals(0, server.impressions());

        view.performClick();
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void clickOpensTheClickUrlThenCallsTheAppsListener() throws Exception {
        NativeResponse response = loadOne();
        final LinearLayout root = (LinearLayout) shownView(View.VISIBLE);
        final List<Intent> seenByApp = new ArrayList<Intent>();
        // The app's listener reads the next started activity, so it sees the intent the SDK
        // launched before the listener was called. The button is passed as the clickable view.
        response.registerView(root, v -> seenByApp.add(shadowOf(activity.getApplication()).getNextStartedActivity()), root.getChildAt(0));

        root.getChildAt(0).performClick();
        assertEquals(1, seenByApp.size());
        assertEquals(Intent.ACTION_VIEW, seenByApp.get(0).getAction());
        assertEquals(Constants.HOST + "/unit-1/1/click", seenByApp.get(0).getDataString());

        // with no app on the device to open the URL, the click still reaches the app
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checks on, nothing resolves the click URL, so the listener reads null, yet
        // it is still called.
        root.getChildAt(0).performClick();
        assertEquals(2, seenByApp.size());
        assertNull(seenByApp.get(1));
    }

    @Test
    public void destroyDestroysHandedOutResponsesAndDropsLaterRequestsAndResults() throws Exception {
        NativeResponse response = loadOne();
        Results late = new Results();
        // Requested just before destroy, so its result would arrive afterwards and must be
        // dropped.
        ad.makeRequest(late);
        ad.destroy();
        settle();
        assertFalse(late.done());

        int requests = server.requests().size();
        Results after = new Results();
        ad.makeRequest(after);
        // Both request kinds after destroy send nothing to the server and call no listener.
        ad.makeMultiAdsRequest(after);
        settle();
        assertFalse(after.done());
        assertEquals(requests, server.requests().size());

        View view = shownView(View.VISIBLE);
        // A response handed out before destroy is destroyed too: registering it neither tracks an
        // impression nor opens the click URL.
        response.registerView(view);
        view.performClick();
        settle();
        assertEquals(0, server.impressions());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}

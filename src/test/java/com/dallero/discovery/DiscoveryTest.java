/*
 * Tests the discovery features against the local server. InstalNativeDiscoveryApp should give one
 * NativeResponse per app for a layout. DiscoveryWebView loads a layout page, switches between
 * progress bar, web view and error layout, retries, and routes links. The WebViewClient callbacks
 * are called by hand through the Robolectric shadow, so each test decides itself when a page
 * finishes or errs. The events list records listener calls in order so whole sequences can be
 * compared.
 */
package com.dallero.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallero.StandInTest;
import com.dallero.common.Constants;
import com.dallero.nativeads.InstalNativeDiscoveryApp;
import com.dallero.nativeads.InstalNativeDiscoveryAppListener;
import com.dallero.nativeads.NativeErrorCode;
import com.dallero.nativeads.NativeResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryTest extends StandInTest {
    private final List<String> events = new ArrayList<String>();

    /**
     * Builds a wall as the activity's content, records each listener callback in events, and waits
     * until a URL has been passed to the WebView. That load happens only after background work,
     * hence the idle loop. Both boolean callbacks always return false here.
     */
    private DiscoveryWebView loadWall() throws InterruptedException {
        DiscoveryWebView wall = new DiscoveryWebView(activity);
        activity.setContentView(wall);
        wall.setListener(new DiscoveryWebViewListener() {
            @Override
            public boolean onStartLoading() {
                events.add("start");
                return false;
            }

            @Override
            public void onLoaded() {
                events.add("loaded");
            }

            @Override
            public boolean onFail() {
                events.add("fail");
                return false;
            }
        });
        wall.load("layout-9");
        // Only the loadUrl call is awaited; the page never finishes on its own, so tests invoke
        // onPageFinished themselves.
        idleUntil(() -> shadowOf(wall.webView).getLastLoadedUrl() != null);
        return wall;
    }

    private WebViewClient client(DiscoveryWebView wall) {
        return shadowOf(wall.webView).getWebViewClient();
    }

    @Test
    public void discoveryAppsAreFetchedForTheLayoutOneResponsePerApp() throws Exception {
        final List<NativeResponse> apps = new ArrayList<NativeResponse>();
        new InstalNativeDiscoveryApp(activity, "layout-9").makeRequest(new InstalNativeDiscoveryAppListener() {
            @Override
            public void onLoad(List<NativeResponse> responses) {
                apps.addAll(responses);
            }

            @Override
            public void onFail(NativeErrorCode errorCode) {
                events.add(errorCode.toString());
            }
        });
        // Waits for either callback, so a failure ends the wait early and the size assertion below
        // then reports it.
        idleUntil(() -> !apps.isEmpty() || !events.isEmpty());

        assertEquals(3, apps.size());
        // The title is built from the layout id, so this checks both that layout-9 reached the
        // server and that apps keep their order.
        assertEquals("App 3 of discovery-layout-9", apps.get(2).getTitle());
        assertTrue(server.requests().get(0).toString().startsWith(Constants.DISCOVERY_JSON + "?layout_id=layout-9&sc_w="));
    }

    @Test
    public void wallLoadsTheLayoutsPageWithTheDeviceQueryAndReportsLoaded() throws Exception {
        DiscoveryWebView wall = loadWall();
        ShadowWebView shadow = shadowOf(wall.webView);
        String url = shadow.getLastLoadedUrl();
        // Screen width 320, height 470 and density 1.0 come from Robolectric's default display,
        // and the query must also carry the android_id and gaid keys.
        assertTrue(url, url.startsWith("https://wallkit.ads.sdkvendor.example/serve/html/?layout_id=layout-9&sc_w=320&sc_h=470&scd=1.0&android_id="));
        assertTrue(url, url.contains("&gaid="));
        assertEquals("en", shadow.getLastAdditionalHttpHeaders().get("Accept-Language"));
        // Until the page finishes, the progress bar shows and the web view stays hidden.
        assertEquals(View.VISIBLE, wall.getProgressBar().getVisibility());
        assertEquals(View.GONE, wall.webView.getVisibility());

        client(wall).onPageFinished(wall.webView, url);
        assertEquals(List.of("start", "loaded"), events);
        assertEquals(View.VISIBLE, wall.webView.getVisibility());
        assertEquals(View.GONE, wall.getProgressBar().getVisibility());
    }

    @Test
    public void errorShowsTheErrorLayoutAndRetryLoadsAgain() throws Exception {
        DiscoveryWebView wall = loadWall();
        String url = shadowOf(wall.webView).getLastLoadedUrl();
        // An error followed by the finish callback must report fail rather than loaded, and must
        // show the error layout.
        client(wall).onReceivedError(wall.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        client(wall).onPageFinished(wall.webView, url);
        assertEquals(List.of("start", "fail"), events);
        assertEquals(View.VISIBLE, wall.getErrorLayout().getVisibility());

        // Replaces the last loaded URL so the wait below can succeed only when retry loads the
        // layout page again.
        wall.webView.loadUrl("about:blank");
        // The retry control is the error layout's second child.
        wall.getErrorLayout().getChildAt(1).performClick();
        idleUntil(() -> url.equals(shadowOf(wall.webView).getLastLoadedUrl()));
        assertEquals(View.GONE, wall.getErrorLayout().getVisibility());
        client(wall).onPageFinished(wall.webView, url);
        // Retry starts a new load cycle, so start is recorded again before loaded.
        assertEquals(List.of("start", "fail", "start", "loaded"), events);
    }

    @Test
    public void affiliateLinksStayInsideAndOtherLinksOpenOutside() throws Exception {
        DiscoveryWebView wall = loadWall();
        // Returning false lets the WebView follow affiliate links itself, and no activity is
        // started for them.
        assertFalse(client(wall).shouldOverrideUrlLoading(wall.webView, "https://tre.affiliates.sdkvendor.example/go"));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        // Returning true means the wall took the URL over by starting an ACTION_VIEW activity for
        // it.
        assertTrue(client(wall).shouldOverrideUrlLoading(wall.webView, "https://shop.example/app"));
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://shop.example/app", intent.getDataString());

        // a link that no installed app handles is dropped
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric starts nothing that no activity resolves, yet the
        // override still returns true, so the WebView does not load the link either.
        assertTrue(client(wall).shouldOverrideUrlLoading(wall.webView, "market://details?id=shop.example.app"));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}

/*
 * Runs ExampleActivity in a Robolectric JVM against AdServerStandIn, waits for the requests to
 * settle, then prints the screen's text, the discovery wall's URL and headers, and what the server
 * received. It asserts nothing and only reports.
 */
package com.dallero.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import adserver.AdServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * Runs ExampleActivity under Robolectric against the ad server stand-in, and prints what its
 * screen shows. Run by the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        AdServerStandIn server = AdServerStandIn.start();
        try {
            // setup() drives the activity through create, start and resume, so every request made
            // in onCreate has already been issued here.
            ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
            ExampleActivity activity = controller.get();
            // The cast relies on the wall's first child being a WebView. Its shadow records the
            // URL and the headers the wall loaded.
            WebView webView = (WebView) activity.discoveryWall.getChildAt(0);
            ShadowWebView shadowWebView = shadowOf(webView);
            // Polls at most 100 times until four things hold: an impression is counted, the batch
            // view has more than BATCH_SIZE lines, the discovery list is non-empty and the wall
            // has loaded a URL. A timeout is not an error; the output just shows what arrived.
            for (int i = 0; i < 100 && !(server.impressions() > 0 && activity.batch.getLineCount() > ExampleActivity.BATCH_SIZE
                    && activity.discoveryApps.length() > 0 && shadowWebView.getLastLoadedUrl() != null); i++) {
                // idleFor advances the main looper's clock and runs the callbacks posted to it.
                // The real sleep gives the background pool and the server time to answer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }

            // The page itself is not rendered here; the web view's client is told that it finished.
            shadowWebView.getWebViewClient().onPageFinished(webView, shadowWebView.getLastLoadedUrl());

            System.out.println("=== What the screen shows");
            print(activity.getWindow().getDecorView());
            System.out.println("=== What the discovery wall loaded");
            System.out.println("URL: " + shadowWebView.getLastLoadedUrl());
            System.out.println("Headers: " + shadowWebView.getLastAdditionalHttpHeaders());
            System.out.println("=== What the ad server stand-in received");
            for (Object uri : server.requests()) {
                System.out.println(uri);
            }
            System.out.println("Impressions counted: " + server.impressions());
            // Walking the remaining lifecycle calls ExampleActivity.onDestroy, which destroys the
            // native ad.
            controller.pause().stop().destroy();
        } finally {
            // Runs in finally so the server is stopped even when the run throws.
            server.stop();
        }
    }

    /**
     * Prints depth first, in child order, every visible non-empty TextView, Buttons included since
     * Button extends TextView. isShown also requires every ancestor to be visible.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Gives each Robolectric test a freshly set-up Activity and a server from AdServerStandIn.start().
 * Afterwards it stops that server and resets AdvertisingIdClient.available, so a test that turns
 * the ad id off doesn't leak that into later tests. The SDK does real background work, so the
 * helpers alternate running the paused main looper with real sleeps. idleUntil polls for a
 * condition, while settle waits a fixed time to show that something did not happen.
 */
package com.dallero;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import adserver.AdServerStandIn;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs a test under Robolectric in a visible activity, with the ad server stand-in listening.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected AdServerStandIn server;
    protected Activity activity;

    @Before
    public void startStandIn() throws Exception {
        server = AdServerStandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopStandIn() {
        server.stop();
        AdvertisingIdClient.available = true;
    }

    /** Runs the main looper, while background work goes on, until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Allows at most 250 rounds of 20 ms looper time plus 20 ms sleep, so about five seconds
        // of waiting before the assertion below fails.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            settleFor(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Gives background work and the main looper time to do whatever they would still do. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            settleFor(50);
        }
    }

    private static void settleFor(int millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

    protected Map<String, String> lastQuery() {
        List<URI> requests = server.requests();
        // Parses the query of the most recent request the server received; with no request yet,
        // get(-1) throws.
        return AdServerStandIn.query(requests.get(requests.size() - 1));
    }
}

/*
 * Builds a one-screen demo in code and starts four requests at start-up: one native ad, a batch of
 * ads, the discovery apps list and the discovery wall web view. Every result arrives through a
 * listener that only writes into views created earlier in onCreate, so the views must exist before
 * any request is made. The fields are package-private so that ExampleRun, in the same package, can
 * read the views directly.
 */
package com.dallero.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallero.discovery.DiscoveryWebView;
import com.dallero.discovery.DiscoveryWebViewListener;
import com.dallero.nativeads.InstalNativeAd;
import com.dallero.nativeads.InstalNativeAdListener;
import com.dallero.nativeads.InstalNativeDiscoveryApp;
import com.dallero.nativeads.InstalNativeDiscoveryAppListener;
import com.dallero.nativeads.NativeErrorCode;
import com.dallero.nativeads.NativeResponse;

import java.util.List;

/**
 * An app's screen that shows one native ad, a batch of ads, the discovery apps and the discovery
 * wall.
 */
public class ExampleActivity extends Activity {
    static final String AD_UNIT_ID = "example-unit";
    static final String DISCOVERY_LAYOUT_ID = "example-layout";
    /**
     * Used twice: as the number of batch requests made in onCreate and as the ad count each of
     * those requests asks for.
     */
    static final int BATCH_SIZE = 3;

    InstalNativeAd nativeAd;
    LinearLayout adView;
    TextView title;
    TextView text;
    Button callToAction;
    TextView batch;
    TextView discoveryApps;
    TextView wallStatus;
    DiscoveryWebView discoveryWall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        adView = new LinearLayout(this);
        adView.setOrientation(LinearLayout.VERTICAL);
        title = addText(adView);
        text = addText(adView);
        callToAction = new Button(this);
        adView.addView(callToAction);
        screen.addView(adView);
        batch = addText(screen);
        discoveryApps = addText(screen);
        wallStatus = addText(screen);
        discoveryWall = new DiscoveryWebView(this);
        // The wall gets full width and a fixed height of 300 pixels, since LayoutParams sizes are
        // in pixels, not dips.
        screen.addView(discoveryWall, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
        setContentView(screen);

        // The same InstalNativeAd serves the single request and all the batch requests, and
        // onDestroy destroys it.
        nativeAd = new InstalNativeAd(this, AD_UNIT_ID);
        nativeAd.makeRequest(new Listener() {
            @Override
            public void onLoad(NativeResponse response) {
                title.setText(response.getTitle());
                text.setText(response.getText());
                callToAction.setText(response.getCallToAction());
                response.registerView(adView, callToAction);
            }
        });

        // BATCH_SIZE listeners are registered, each asking for BATCH_SIZE ads. Each call to onLoad
        // appends one title and a newline to the batch view.
        for (int i = 0; i < BATCH_SIZE; i++) {
            nativeAd.makeMultiAdsRequest(new Listener() {
                @Override
                public void onLoad(NativeResponse response) {
                    batch.append(response.getTitle() + "\n");
                }
            }, BATCH_SIZE);
        }

        new InstalNativeDiscoveryApp(this, DISCOVERY_LAYOUT_ID).makeRequest(new InstalNativeDiscoveryAppListener() {
            @Override
            public void onLoad(List<NativeResponse> responses) {
                for (NativeResponse app : responses) {
                    // Each app line is its title followed by its rating in parentheses. A failure
                    // replaces the whole text rather than appending to it.
                    discoveryApps.append(app.getTitle() + " (" + app.getRating() + ")\n");
                }
            }

            @Override
            public void onFail(NativeErrorCode errorCode) {
                discoveryApps.setText("Discovery apps failed: " + errorCode);
            }
        });

        discoveryWall.setListener(new DiscoveryWebViewListener() {
            @Override
            public boolean onStartLoading() {
                wallStatus.setText("Discovery wall loading");
                return false;
            }

            @Override
            public void onLoaded() {
                wallStatus.setText("Discovery wall loaded");
            }

            @Override
            public boolean onFail() {
                return false;
            }
        });
        discoveryWall.load(DISCOVERY_LAYOUT_ID);
    }

    @Override
    protected void onDestroy() {
        // ExampleRun reaches this through controller.destroy(). The ad is destroyed before the
        // superclass call.
        nativeAd.destroy();
        super.onDestroy();
    }

    /**
     * Adds the new TextView as the parent's last child and returns it, so the order of calls sets
     * the order on screen.
     */
    private TextView addText(LinearLayout parent) {
        TextView view = new TextView(this);
        parent.addView(view);
        return view;
    }

    /**
     * Shared failure handler for the single request and the batch requests. A failed single ad is
     * therefore reported in the batch view too, one line per failure.
     */
    private abstract class Listener implements InstalNativeAdListener {
        @Override
        public void onFail(NativeErrorCode errorCode) {
            batch.append("Ad failed: " + errorCode + "\n");
        }
    }
}

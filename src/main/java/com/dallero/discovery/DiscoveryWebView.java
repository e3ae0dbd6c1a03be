/*
 * Shows a discovery page in a WebView, with a lazily built spinner and retry error view stacked in
 * the same FrameLayout. load records the ad unit, shows the spinner and hides the page and error
 * view. It then fetches advertising info asynchronously and loads the generated URL with language
 * and user-agent headers. The client callbacks either reveal the page or record a failure and show
 * the error view. A listener returning true takes over the spinner or error handling, and links
 * outside the affiliate host go to other apps.
 */
package com.dallero.discovery;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallero.common.AdInfoFetcher;
import com.dallero.common.AdInfoListener;
import com.dallero.common.Constants;
import com.dallero.common.util.DeviceInfo;
import com.dallero.mopub.common.util.Dips;

import java.util.HashMap;
import java.util.Locale;

public class DiscoveryWebView extends FrameLayout {

    /**
     * Created on the first load and reused afterwards; it stays hidden until a load finishes
     * without error.
     */
    WebView webView;

    AdInfoFetcher advertisingInfo;

    ProgressBar progressBar;
    private LinearLayout errorLayout;

    String adUnit;
    DiscoveryWebViewListener listener;
    /**
     * Set by onReceivedError and cleared at the start of each load, so a failed page is neither
     * shown nor reported as loaded.
     */
    boolean loadingError;

    public DiscoveryWebView(Context context) {
        this(context, null);
    }

    public DiscoveryWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoveryWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        advertisingInfo = new AdInfoFetcher(context.getApplicationContext());
    }

    /**
     * Creates and adds the spinner on first use; load adds the web view before calling this, so
     * the spinner is stacked above the page.
     */
    public ProgressBar getProgressBar() {
        if (progressBar == null)
            initProgressLayout(getContext());

        return progressBar;
    }

    public LinearLayout getErrorLayout() {
        if (errorLayout == null)
            initErrorLayout(getContext());

        return errorLayout;
    }

    private void initProgressLayout(Context context) {

        progressBar = new ProgressBar(context);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(progressBar, params);
    }

    /**
     * Builds a hidden vertical layout with a message and a retry button, in Italian when the
     * locale language is "it"; the button calls load again with the last ad unit.
     */
    private void initErrorLayout(Context context) {
        errorLayout = new LinearLayout(context);

        TextView tv = new TextView(context);
        tv.setTextSize(22);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0,0,0, Dips.dipsToIntPixels(10));
        tv.setText(isItalian() ? "Controlla la connessione e riprova." : "Check your internet connection and try again.");

        Button btn = new Button(context);
        btn.setTextSize(22);
        btn.setText(isItalian() ? "Riprova" : "Retry");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(adUnit);
            }
        });

        errorLayout.setOrientation(LinearLayout.VERTICAL);
        errorLayout.setVisibility(GONE);
        errorLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        int p = Dips.dipsToIntPixels(25);
        errorLayout.setPadding(p, 0, p, 0);
        errorLayout.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        errorLayout.addView(btn, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(errorLayout, params);
    }

    private boolean isItalian() {
        return "it".equalsIgnoreCase(getLanguage());
    }

    private WebView createWebView(Context context) {
        final WebView webView = new WebView(context);

        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return DiscoveryWebView.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null)
                    progressBar.setVisibility(GONE);

                // onPageFinished can still follow onReceivedError, so this flag keeps the failed
                // page hidden and skips onLoaded.
                if (!loadingError) {
                    if (listener != null)
                        listener.onLoaded();
                    webView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                loadingError = true;
                // The default error view appears only when no listener is set or the listener
                // returns false.
                if (listener == null || !listener.onFail()) {
                    getErrorLayout().setVisibility(VISIBLE);
                }
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        return webView;
    }

    public void load(final String adUnit) {
        this.adUnit = adUnit;
        if (webView == null) {
            webView = createWebView(getContext());
            addView(webView);
        }

        // A listener returning true takes over the spinner; otherwise it is created if needed and
        // shown.
        if (listener == null || !listener.onStartLoading())
            getProgressBar().setVisibility(VISIBLE);

        // Reset before the fetch so that a retry starts with the error view and the page hidden.
        loadingError = false;
        if (errorLayout != null)
            errorLayout.setVisibility(GONE);
        webView.setVisibility(GONE);

        advertisingInfo.fetch(new AdInfoListener() {

            @Override
            public void onFetchAdInfoCompleted() {
                // Runs after the fetch completes; the fetcher is passed as the AdvertisingInfo the
                // generator reads, and the ad unit serves as the layout id.
                DiscoveryUrlGenerator urlGenerator = new DiscoveryUrlGenerator(advertisingInfo, new DeviceInfo(getContext()), Constants.DISCOVERY_WEB_VIEW, adUnit);
                String url = urlGenerator.generateUrlString();
                webView.loadUrl(url, getHeaders());
            }

        });
    }

    /**
     * Returning false lets the WebView load affiliate URLs itself; any other URL goes to whichever
     * app handles ACTION_VIEW. True is returned even when no app handles it, so the current page
     * stays put.
     */
    static boolean shouldOverrideUrlLoading(WebView webView, String url) {

        // affiliate links are loaded by the web view itself
        if (url.startsWith("http://tre.affiliates.sdkvendor.example") || url.startsWith("https://tre.affiliates.sdkvendor.example"))
            return false;

        // every other link is opened in an external app
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        // required when starting an activity from outside of an Activity context
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            webView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no installed app handles this link, so it is dropped
        }
        return true;
    }

    static HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        // User-Agent comes from the http.agent system property, and Accept-Language is the bare
        // language code, e.g. "it" or "en".
        headers.put("User-Agent", System.getProperty("http.agent"));
        headers.put("Accept-Language", getLanguage());
        return headers;
    }

    private static String getLanguage() {
    	return Locale.getDefault().getLanguage();
    }

    public void setListener(DiscoveryWebViewListener listener) {
        this.listener = listener;
    }

}

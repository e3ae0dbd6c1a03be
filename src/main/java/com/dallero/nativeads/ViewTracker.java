/*
 * Polls a bound view every 100 ms on the main looper and records the response's impression the
 * first time the view is shown and has a nonempty visible rectangle. The static map keeps the
 * current check for each view. Binding replaces that check and unbinding removes it, and each poll
 * stops itself once its entry no longer matches.
 */
package com.dallero.nativeads;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Records a response's impression once its bound view is shown on screen. The view is checked on
 * the main thread until then, or until it is unbound.
 */
class ViewTracker {
    private static final long CHECK_INTERVAL_MILLIS = 100;

    /**
     * Keys are weak, so a discarded view drops its entry. The value is the exact Runnable, so an
     * older check for a rebound view sees the mismatch and stops.
     */
    private static final Map<View, Runnable> checks = new WeakHashMap<View, Runnable>();

    static void bind(View view, final NativeResponse response) {
        final WeakReference<View> viewReference = new WeakReference<View>(view);
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable check = new Runnable() {
            @Override
            public void run() {
                View view = viewReference.get();
                // Stops once the view is gone, unbound or bound again.
                if (view == null || checks.get(view) != this) {
                    return;
                }
                if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                    checks.remove(view);
                    response.recordImpression();
                } else {
                    handler.postDelayed(this, CHECK_INTERVAL_MILLIS);
                }
            }
        };
        checks.put(view, check);
        handler.post(check);
    }

    static void unbind(View view) {
        checks.remove(view);
    }
}

/*
 * Wraps a view's click listener so the ad's click is handled first and the app's listener, if any,
 * runs after it.
 */
package com.dallero.nativeads;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the ad's click URL, then calls the app's own click listener, if it gave one.
 */
class ClickTrackingListener implements OnClickListener {
    private final NativeResponse response;
    private final OnClickListener originalClickListener;

    ClickTrackingListener(NativeResponse response, OnClickListener originalClickListener) {
        this.response = response;
        this.originalClickListener = originalClickListener;
    }

    @Override
    public void onClick(View view) {
        // If handleClick throws, the app's listener is not called.
        response.handleClick(view.getContext());
        if (originalClickListener != null) {
            originalClickListener.onClick(view);
        }
    }
}

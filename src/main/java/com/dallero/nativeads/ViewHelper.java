/*
 * Sets click listeners on ad views and binds a view to a response for impression tracking through
 * ViewTracker.
 */
package com.dallero.nativeads;

import android.view.View;
import android.view.View.OnClickListener;

public class ViewHelper {
    public void registerClickListeners(View parentView, View[] clickableViews, OnClickListener clickListener) {
        setClickListeners(parentView,clickableViews, clickListener);
    }

    public static void setClickListeners(View parentView, View[] clickableViews, OnClickListener clickListener) {
        // With no clickable views the parent view takes the listener. Otherwise only the listed
        // views do, and the parent is left as it was.
        if (clickableViews == null || clickableViews.length <= 0) {
            parentView.setOnClickListener(clickListener);
            return;
        }

        for (View view : clickableViews) {
            view.setOnClickListener(clickListener);
        }
    }

    public void bindResponse(View parentView, NativeResponse nativeResponse) {
        ViewTracker.bind(parentView, nativeResponse);
    }
}

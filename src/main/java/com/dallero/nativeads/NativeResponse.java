/*
 * Public wrapper around one parsed ad for display. It exposes the ad's content, binds a view for
 * impression tracking and sets click listeners that open the ad's destination. Once destroyed,
 * registerView, recordImpression and handleClick do nothing. The impression is sent at most once
 * per NativeAdData because the flag is stored there.
 */
package com.dallero.nativeads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.dallero.common.ImpressionTracker;
import com.dallero.common.task.TaskExecutor;
import com.dallero.common.util.ConnectionManager;

import java.util.Arrays;

public final class NativeResponse {
    private final NativeAdData mNativeAd;
    private TaskExecutor taskExecutor;
    private ViewHelper viewHelper;
    private ConnectionManager connectionManager;

    /**
     * Only ever goes from false to true.
     */
    private boolean mIsDestroyed;

    public NativeResponse(NativeAdData nativeAd, ConnectionManager connectionManager, ViewHelper viewHelper, TaskExecutor taskExecutor) {
        this.mNativeAd = nativeAd;
        this.connectionManager = connectionManager;
        this.viewHelper = viewHelper;
        this.taskExecutor = taskExecutor;
    }

    /**
     * 解除视图的曝光跟踪，并移除点击监听
     */
    public static void unregisterView(View parentView, View... clickableViews) {
        // Static, so views can be released without holding the response. Pass the same
        // clickableViews used in registerView so the same views lose their listener.
        ViewTracker.unbind(parentView);
        ViewHelper.setClickListeners(parentView, clickableViews, null);
    }

    @Override
    public String toString() {
        // Debug text of the main fields, leaving out promo text and rating.
        return NativeResponseParameter.TITLE.name + ":" + getTitle() + "\n" +
                NativeResponseParameter.TEXT.name + ":" + getText() + "\n" +
                NativeResponseParameter.ICON_IMAGE.name + ":" + getIconImageUrl() + "\n" +
                NativeResponseParameter.SCREENSHOTS.name + ":" + Arrays.toString(getScreenshots()) + "\n" +
                NativeResponseParameter.IMPRESSION_TRACKER.name + ":" + getImpressionTracker() + "\n" +
                NativeResponseParameter.CLICK_DESTINATION.name + ":" + getClickDestinationUrl() + "\n" +
                NativeResponseParameter.CALL_TO_ACTION.name + ":" + getCallToAction() + "\n" +
                "recordedImpression" + ":" + isRecordedImpression() + "\n";
    }

    public NativeScreenShot[] getScreenshots() {
        return mNativeAd.getScreenshots();
    }

    public String getIconImageUrl() {
        return mNativeAd.getIconImageUrl();
    }

    private String getClickDestinationUrl() {
        return mNativeAd.getClickDestinationUrl();
    }

    public String getCallToAction() {
        return mNativeAd.getCallToAction();
    }

    public String getTitle() {
        return mNativeAd.getTitle();
    }

    public String getText() {
        return mNativeAd.getText();
    }

    public String getPromoText() {
        return mNativeAd.getPromoText();
    }

    public Float getRating() {
        return mNativeAd.getRating();
    }

    private String getImpressionTracker() {
        return mNativeAd.getImpressionTracker();
    }

    /**
     * 注册广告视图：跟踪曝光，并为可点击的视图设置跳转
     *
     * @param parentView 广告的根视图
     * @param clickableViews 需要响应跳转链接的具体视图
     */
    public void registerView(View parentView, View... clickableViews) {
        // Same as the three-argument form with no original click listener.
        registerView(parentView, null, clickableViews);
    }

    /**
     * 跟踪所有视图的点击事件。
     *
     * @param parentView the root view of the native ad layout
     * @param clickableViews 需要设置跳转链接的具体视图
     */
    public void registerView(View parentView, OnClickListener originalClickListener, View... clickableViews) {
        if (isDestroyed()) {
            return;
        }

        // The view is bound for impression tracking only while no impression has been recorded,
        // but click listeners are set on every call.
        if (!isRecordedImpression()) {
            viewHelper.bindResponse(parentView, this);
        }

        // Each call makes a new ClickTrackingListener wrapping originalClickListener, which may be
        // null.
        ClickTrackingListener listener = new ClickTrackingListener(this, originalClickListener);
        // With no clickable views the listener goes on parentView itself.
        viewHelper.registerClickListeners(parentView, clickableViews, listener);
    }

    /**
     * 记录一次广告曝光（每个广告只记录一次）
     */
    void recordImpression() {
        // The flag on the data makes this a one-time call. It is set right after track returns,
        // whatever the outcome of the tracker request.
        if (isRecordedImpression() || isDestroyed()) {
            return;
        }

        // Record Impression
        ImpressionTracker.track(getImpressionTracker(), connectionManager, taskExecutor);
        mNativeAd.setRecordedImpression(true);
    }

    /**
     * 打开广告的点击目标链接
     *
     * @param context Context to be used to create the Intent
     */
    void handleClick(Context context) {
        if (isDestroyed()) {
            return;
        }

        String clickDestinationUrl = getClickDestinationUrl();

        if (clickDestinationUrl == null) {
            return;
        }

        // Send the user to click destination
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(clickDestinationUrl));
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity,
        // such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no installed app handles the click URL, so the click only reaches the app's listener
        }
    }

    /**
     * 将该广告标记为已销毁。
     */
    public void destroy() {
        // Repeated calls have no further effect.
        if (isDestroyed()) {
            return;
        }

        mIsDestroyed = true;
    }

    boolean isRecordedImpression() {
        // Read from the NativeAdData, not stored on the response.
        return mNativeAd.isRecordedImpression();
    }

    boolean isDestroyed() {
        return mIsDestroyed;
    }
}

/*
 * Gathers the device identifiers once per instance. load() starts a single background task, and
 * fetch() queues listeners until that task finishes. TaskExecutor delivers the task's result or
 * error on the main thread, where completed() marks the data loaded and calls every waiting
 * listener. An error completes as well, so queued listeners are always called. After that the
 * getters return fixed values and fetch answers at once.
 */
package com.dallero.common;

import android.content.Context;
import android.provider.Settings;

import com.dallero.common.task.RequestTask;
import com.dallero.common.task.ResultCallback;
import com.dallero.common.task.TaskExecutor;
import com.dallero.common.util.log.InstalLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the advertising id and the limit-ad-tracking flag from Google Play services, when the app
 * has it, and the Android id, off the main thread.
 */
public class AdInfoFetcher implements AdvertisingInfo {
    private static final String ADVERTISING_ID_CLIENT = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    private final Context context;
    private final TaskExecutor taskExecutor = new TaskExecutor();
    private final List<AdInfoListener> listeners = new ArrayList<AdInfoListener>();

    /**
     * loading blocks a second task while one runs. loaded stays true for the life of the instance,
     * so the info is never refreshed.
     */
    private boolean loading;
    private boolean loaded;

    /**
     * Written on the background thread and read after completion. Before that, both ids are null
     * and the flag is false.
     */
    private String advertisingId;
    private boolean limitAdTrackingEnabled;
    private String androidId;

    public AdInfoFetcher(Context context) {
        this.context = context;
    }

    @Override
    public String getAdvertisingId() {
        return advertisingId;
    }

    @Override
    public boolean isLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }

    @Override
    public String getAndroidId() {
        return androidId;
    }

    @Override
    public void load() {
        if (loading || loaded) {
            return;
        }
        loading = true;

        taskExecutor.execute(new RequestTask<Context, Void>() {
            @Override
            public Void process(Context context) {
                loadAdvertisingId(context);
                // Read even when the advertising id lookup failed, because that failure is caught
                // inside loadAdvertisingId.
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                return null;
            }
        }, context, new ResultCallback() {
            @Override
            public void onResult(Object input, Object result) {
                completed();
            }

            @Override
            public void onError(Object input, Throwable error) {
                InstalLog.w("Unable to load the advertising info", error);
                completed();
            }
        });
    }

    private void loadAdvertisingId(Context context) {
        try {
            // Reflection lets this run without Google Play services on the classpath. A missing
            // class or method surfaces as an exception caught below, leaving advertisingId null.
            Object info = Class.forName(ADVERTISING_ID_CLIENT).getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            advertisingId = (String) info.getClass().getMethod("getId").invoke(info);
            limitAdTrackingEnabled = (Boolean) info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info);
        } catch (Exception e) {
            // Without Google Play services the requests fall back to the Android id.
            InstalLog.d("No advertising id from Google Play services: " + e);
        }
    }

    private void completed() {
        loading = false;
        loaded = true;
        // The list is copied and cleared before the calls. A listener that calls fetch again is
        // then answered at once through loaded, instead of being added to the list being iterated.
        List<AdInfoListener> waiting = new ArrayList<AdInfoListener>(listeners);
        listeners.clear();
        for (AdInfoListener listener : waiting) {
            listener.onFetchAdInfoCompleted();
        }
    }

    @Override
    public void fetch(AdInfoListener listener) {
        // When already loaded, the listener runs synchronously on the caller's thread instead of
        // being posted.
        if (loaded) {
            listener.onFetchAdInfoCompleted();
            return;
        }
        listeners.add(listener);
        load();
    }
}

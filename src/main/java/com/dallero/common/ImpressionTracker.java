/*
 * Sends an impression URL request on TaskExecutor's background pool and only logs the outcome,
 * with the URL: success at debug level, failure at warning level. Nothing is returned or retried,
 * so callers cannot tell whether the impression was recorded.
 */
package com.dallero.common;

import com.dallero.common.task.RequestTask;
import com.dallero.common.task.ResultCallback;
import com.dallero.common.task.TaskExecutor;
import com.dallero.common.util.ConnectionManager;
import com.dallero.common.util.RequestException;
import com.dallero.common.util.log.InstalLog;
import com.dallero.nativeads.UrlFetcher;

import java.io.IOException;

/**
 * Requests an ad's impression URL in the background.
 */
public class ImpressionTracker {

    /**
     * A new UrlFetcher is made for each call. connectionManager is final so the anonymous task can
     * capture it.
     */
    public static void track(String url, final ConnectionManager connectionManager, TaskExecutor taskExecutor) {
        taskExecutor.execute(new RequestTask<String, String>() {
            @Override
            public String process(String url) throws RequestException, IOException {
                return new UrlFetcher(connectionManager).fetch(url);
            }
        }, url, new ResultCallback() {
            @Override
            public void onResult(Object input, Object result) {
                InstalLog.d("Impression recorded: " + input);
            }

            @Override
            public void onError(Object input, Throwable error) {
                InstalLog.w("Impression not recorded: " + input, error);
            }
        });
    }
}

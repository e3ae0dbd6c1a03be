/*
 * Runs RequestTasks on a cached thread pool shared by every instance and posts each result or
 * exception back to the main looper. Callbacks therefore never run on a pool thread.
 */
package com.dallero.common.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    /**
     * Static, so all TaskExecutors share threads. A cached pool creates threads on demand and
     * reuses idle ones.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    /**
     * Bound explicitly to the main looper, so an instance built on any thread still delivers its
     * callbacks on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task off the main thread, then gives its result or error to the callback on the
     * main thread.
     */
    public <I, O> void execute(final RequestTask<I, O> task, final I input, final ResultCallback callback) {
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final O result = task.process(input);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(input, result);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(input, e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs the task on the main thread.
     */
    public void execute(Runnable mainThreadTask) {
        // Always posted, even from the main thread, so the task runs after the current message and
        // never inline.
        mainHandler.post(mainThreadTask);
    }
}

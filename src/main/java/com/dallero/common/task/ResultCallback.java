/*
 * Both methods also receive the input given to TaskExecutor.execute, so an outcome can be matched
 * to its call.
 */
package com.dallero.common.task;

/**
 * Receives, on the main thread, the result of a RequestTask or the error it threw.
 */
public abstract class ResultCallback {
    public abstract void onResult(Object input, Object result);

    public abstract void onError(Object input, Throwable error);
}

/*
 * Background unit of work: one input in, one output out, with checked errors allowed.
 */
package com.dallero.common.task;

import com.dallero.common.util.RequestException;

import java.io.IOException;

/**
 * Work that TaskExecutor runs off the main thread.
 */
public abstract class RequestTask<I, O> {
    public abstract O process(I input) throws RequestException, IOException;
}

/*
 * Checked exception carrying a NativeErrorCode, whose name becomes the message.
 */
package com.dallero.common.util;

import com.dallero.nativeads.NativeErrorCode;

public class RequestException extends Exception {
    private final NativeErrorCode errorCode;

    /**
     * A null code throws NullPointerException at toString.
     */
    public RequestException(NativeErrorCode errorCode) {
        super(errorCode.toString());
        this.errorCode = errorCode;
    }

    public NativeErrorCode getErrorCode() {
        return errorCode;
    }
}

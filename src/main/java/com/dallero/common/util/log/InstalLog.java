/*
 * Thin wrappers over android.util.Log that tag every message with Constants.LOGTAG.
 */
package com.dallero.common.util.log;

import android.util.Log;

import com.dallero.common.Constants;

public class InstalLog {

    public static void d(String message) {
        Log.d(Constants.LOGTAG, message);
    }

    public static void w(String message, Throwable throwable) {
        Log.w(Constants.LOGTAG, message, throwable);
    }
}

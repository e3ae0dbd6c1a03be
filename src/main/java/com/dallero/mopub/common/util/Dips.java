/*
 * Converts dips to pixels using the system display density.
 */
package com.dallero.mopub.common.util;

import android.content.res.Resources;

public class Dips {

    public static int dipsToIntPixels(float dips) {
        // Adding 0.5 before the int cast rounds half up: 3 dips at density 1.5 give 5.
        return (int) (dips * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

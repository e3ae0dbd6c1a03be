/*
 * Holds one ad screenshot as an immutable value; toString shows the URL, then width x height, so
 * url "a" with width 2 and height 0 prints "a (2x0)".
 */
package com.dallero.nativeads;

/**
 * One screenshot of an ad: its image URL and size. A size missing from the ad is 0.
 */
public class NativeScreenShot {
    public final String url;
    public final int width;
    public final int height;

    public NativeScreenShot(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return url + " (" + width + "x" + height + ")";
    }
}

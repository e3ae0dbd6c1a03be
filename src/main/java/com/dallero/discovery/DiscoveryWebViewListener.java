/*
 * Lets the owner of a DiscoveryWebView follow each load; returning true from onStartLoading or
 * onFail stops the view from showing its own spinner or error layout.
 */
package com.dallero.discovery;

public interface DiscoveryWebViewListener {

    /**
     * Called right before starting to load html content remotely.
     * Return true if the progressBar needs to be handled.
     * Return false to automatically handle the progress bar.
     *
     * @return true if the progressBar needs to be handled.
     */
    boolean onStartLoading();

    /**
     * Called after the html content has successfully loaded
     */
    void onLoaded();

    /**
     * Called after an error has been encountered.
     * Return true to handle the error, return false to automatically display the default error view.
     *
     * @return true to handle the error, false to use the default error layout
     */
    boolean onFail();
}

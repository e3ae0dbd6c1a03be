/*
 * Request task that downloads a URL and parses the body as a NativeAdBatch. Any JSON parse failure
 * becomes a RequestException with INVALID_JSON, so callers always see an error code.
 */
package com.dallero.nativeads;

import java.io.IOException;

import org.json.JSONException;

import com.dallero.common.task.RequestTask;
import com.dallero.common.util.RequestException;

public class NativeAdBatchLoader extends RequestTask<String, NativeAdBatch> {
    private UrlFetcher urlFetcher;

    public NativeAdBatchLoader(UrlFetcher urlFetcher) {
        this.urlFetcher = urlFetcher;
    }

    @Override
    public NativeAdBatch process(String url) throws RequestException, IOException {
        String response = urlFetcher.fetch(url);

        try {
            return new NativeAdBatch(response);
        } catch (JSONException e) {
            throw new RequestException(NativeErrorCode.INVALID_JSON);
        }
    }
}

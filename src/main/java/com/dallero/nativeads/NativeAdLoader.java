/*
 * Request task that downloads a URL and parses the body as a single NativeAdData. A JSON parse
 * failure, including a missing required key, becomes a RequestException with INVALID_JSON.
 */
package com.dallero.nativeads;

import java.io.IOException;

import org.json.JSONException;

import com.dallero.common.task.RequestTask;
import com.dallero.common.util.RequestException;

public class NativeAdLoader extends RequestTask<String, NativeAdData> {
    private UrlFetcher urlFetcher;

    public NativeAdLoader(UrlFetcher urlFetcher) {
        this.urlFetcher = urlFetcher;
    }

    @Override
    public NativeAdData process(String url) throws RequestException, IOException {
        String response = urlFetcher.fetch(url);

        try {
            return new NativeAdData(response);
        } catch (JSONException e) {
            throw new RequestException(NativeErrorCode.INVALID_JSON);
        }
    }
}

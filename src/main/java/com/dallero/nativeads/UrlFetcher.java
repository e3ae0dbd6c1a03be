/*
 * Downloads a URL's body as UTF-8 text through HttpURLConnection. It fails fast with
 * CONNECTION_ERROR when ConnectionManager reports no connection, so no request is attempted.
 * Connect and read timeouts are ten seconds each, and any status other than 200 becomes an
 * IOException. The connection is disconnected on every path out of fetch.
 */
package com.dallero.nativeads;

import com.dallero.common.util.ConnectionManager;
import com.dallero.common.util.RequestException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL's body as text. Called off the main thread.
 */
public class UrlFetcher {
    private static final int TIMEOUT_MILLIS = 10000;

    private final ConnectionManager connectionManager;

    public UrlFetcher(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    /**
     * @throws RequestException CONNECTION_ERROR when the device has no connection
     * @throws IOException when the request fails or the server does not answer 200
     */
    public String fetch(String url) throws RequestException, IOException {
        // Checked before any connection opens, so an offline device fails at once instead of
        // waiting out a timeout and surfacing an IOException.
        if (!connectionManager.isConnected()) {
            throw new RequestException(NativeErrorCode.CONNECTION_ERROR);
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // getResponseCode sends the request, so the timeouts must be set before this line to
            // take effect.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at end of stream, copying only the n bytes actually read
            // each pass, so a short final read adds no stray buffer bytes.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}

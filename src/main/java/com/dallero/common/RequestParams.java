/*
 * Collects query pairs and renders them as a URL in toString. Host and path are appended verbatim,
 * and only the values are URL-encoded.
 */
package com.dallero.common;

import com.dallero.nativeads.KeyValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The URL of one request: host, path and the query parameters in the order they were added.
 */
public class RequestParams {
    private final String host;
    private final String path;
    /**
     * Kept as a list, so insertion order is URL order and adding the same key twice writes it
     * twice.
     */
    private final List<KeyValuePair> params = new ArrayList<KeyValuePair>();

    /**
     * The user agent is not part of the URL, so it is not kept.
     */
    public RequestParams(String host, String path, String userAgent) {
        this.host = host;
        this.path = path;
    }

    /**
     * A null or empty value leaves the parameter out.
     */
    public void addParam(AdParamKey key, Object value) {
        if (value != null && value.toString().length() > 0) {
            params.add(new KeyValuePair(key.getName(), value.toString()));
        }
    }

    @Override
    public String toString() {
        StringBuilder url = new StringBuilder(host).append(path);
        for (int i = 0; i < params.size(); i++) {
            // The first pair gets '?' and the rest get '&'. Keys are written as they are. For
            // example, host "h", path "/p", id "a b" and o "p" give "h/p?id=a+b&o=p".
            url.append(i == 0 ? '?' : '&').append(params.get(i).key).append('=').append(encode(params.get(i).value));
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}

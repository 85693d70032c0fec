package com.cyrorel.net.http;

import android.net.Uri;

import com.cyrorel.data.DataCache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One form POST to the billing server (DataCache's hostParams.hostAbroad + path); the answer body
 * is kept as the response data.
 */
public class HttpSession {

    private final String path;
    /**
     * Insertion order is kept, so the body starts with gameId and sandbox; putting the same key
     * again replaces the value but keeps its position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private Object responseData;

    public HttpSession(String path) {
        this.path = path;
        DataCache cache = DataCache.getInstance();
        // Both values are read once here, so a later setter call does not change an existing
        // session.
        put("gameId", cache.gameId);
        put("sandbox", String.valueOf(cache.isSandbox));
    }

    public HttpSession put(String key, String value) {
        // A null value is sent as an empty value rather than being left out.
        params.put(key, value == null ? "" : value);
        return this;
    }

    public String getUrl() {
        return DataCache.getInstance().hostParams.hostAbroad + path;
    }

    public String getBody() {
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.appendQueryParameter(e.getKey(), e.getValue());
        }
        // Example: gameId=12&sandbox=false&message=a%20b; gameId and sandbox are always present,
        // so the result is never empty.
        return form.build().getEncodedQuery();
    }

    public Object getResponseData() {
        return responseData;
    }

    /**
     * Package-private, so only code in this package, such as HttpApp, sets the response.
     */
    void setResponseData(Object responseData) {
        this.responseData = responseData;
    }
}

package com.cyrorel.net.http;

/**
 * HttpApp calls this on the main thread, at most once per request.
 */
public interface OnHttpResultListener {
    void onHttpResult(HttpResult httpResult);
}

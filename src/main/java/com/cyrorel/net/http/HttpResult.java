package com.cyrorel.net.http;

/**
 * Outcome of one request: success (HTTP 200, body in the session) or why it failed.
 */
public class HttpResult {

    public enum HttpError {
        /** No answer: no connection, timeout, broken stream. */
        NETWORK,
        /** The server answered with an HTTP error status. */
        SERVER,
        /** The user cancelled the request's loading dialog. */
        CANCEL
    }

    private final HttpSession httpSession;
    /**
     * null on success.
     */
    private final HttpError httpError;

    /**
     * Package-private, so results are created only inside this package.
     */
    HttpResult(HttpSession httpSession, HttpError httpError) {
        this.httpSession = httpSession;
        this.httpError = httpError;
    }

    /**
     * Success means HTTP 200 and a fully read body.
     */
    public boolean isSuccess() {
        return httpError == null;
    }

    public HttpSession getHttpSession() {
        return httpSession;
    }

    public HttpError getHttpError() {
        return httpError;
    }
}

package com.cyrorel.session.response;

/**
 * Answer to a subscription report: code 1 with the expiry (ms), 53062 when the subscription is
 * bound to another role.
 */
public class GoogleSubsResponse extends BaseJsonResponse {

    public GoogleSubsResponse(String data) {
        super(data);
    }

    /**
     * A missing expiryTime gives "", so callers must check for empty text before parsing a number.
     */
    public String getExpiryTime() {
        return getString("expiryTime");
    }
}

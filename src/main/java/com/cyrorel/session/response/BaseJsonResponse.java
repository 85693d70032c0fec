package com.cyrorel.session.response;

import org.json.JSONObject;

/**
 * The billing server's JSON answer: {"code":…,"message":…, …}; unreadable JSON gives code -1.
 */
public class BaseJsonResponse {

    protected JSONObject json;

    public BaseJsonResponse(String data) {
        try {
            // Null or malformed data falls back to an empty object.
            json = new JSONObject(data);
        } catch (Exception e) {
            json = new JSONObject();
        }
    }

    public int getCode() {
        // -1 means the code is missing or the answer was unreadable.
        return json.optInt("code", -1);
    }

    public String getMessage() {
        // A missing message gives "".
        return json.optString("message");
    }

    public String getString(String key) {
        return json.optString(key);
    }
}

// Stand-in for the VK Android SDK: a request's answer, {"response": …}.
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
    public VKRequest request;
    public JSONObject json;
}

// Stand-in for the VK Android SDK: the signed-in user's token, with what the sign-in gave, saved in preferences.
package com.vk.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class VKAccessToken {

    private static final String PREFS = "com.vk.sdk";
    private static final String KEY = "access_token";
    private static VKAccessToken sCurrent;

    public String accessToken;
    public String userId;
    public String secret;
    /** Everything the sign-in gave (first_name, last_name, friends, app_friends, …). */
    private final JSONObject mInfo;

    private VKAccessToken(JSONObject info) {
        mInfo = info;
        accessToken = info.optString("access_token");
        userId = info.optString("user_id");
        secret = info.optString("secret");
    }

    static VKAccessToken fromExtras(Bundle extras) {
        JSONObject info = new JSONObject();
        try {
            for (String key : extras.keySet()) {
                info.put(key, String.valueOf(extras.get(key)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return new VKAccessToken(info);
    }

    /** A value given at sign-in, "" when none was. */
    public String info(String key) {
        return mInfo.optString(key);
    }

    public static VKAccessToken currentToken() {
        return sCurrent;
    }

    static void load(Context context) {
        String saved = prefs(context).getString(KEY, null);
        if (saved != null && sCurrent == null) {
            try {
                sCurrent = new VKAccessToken(new JSONObject(saved));
            } catch (JSONException e) {
                prefs(context).edit().remove(KEY).apply();
            }
        }
    }

    /** Makes token the current one (null signs out), saves it and tells the trackers. */
    static void replace(VKAccessToken token) {
        VKAccessToken old = sCurrent;
        sCurrent = token;
        Context context = VKSdk.getContext();
        if (context != null) {
            SharedPreferences.Editor editor = prefs(context).edit();
            if (token == null) {
                editor.remove(KEY);
            } else {
                editor.putString(KEY, token.mInfo.toString());
            }
            editor.apply();
        }
        if (old != token) {
            VKAccessTokenTracker.notifyChanged(old, token);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

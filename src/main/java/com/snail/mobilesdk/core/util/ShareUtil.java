package com.snail.mobilesdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * The SDK's key/value store (SharedPreferences "snail_mobilesdk").
 */
public class ShareUtil {

    private static SharedPreferences prefs() {
        return MobileSDK.getContext().getSharedPreferences("snail_mobilesdk", Context.MODE_PRIVATE);
    }

    public static String read(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void save(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}

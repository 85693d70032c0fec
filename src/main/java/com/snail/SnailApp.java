package com.snail;

import android.content.Context;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * Entry of the mobile SDK, reached by reflection from BaseApplication.onCreate.
 */
public class SnailApp {

    /**
     * This passes the context to MobileSDK.init.
     */
    public static void initialize(Context context) {
        MobileSDK.init(context);
    }
}

package com.snail.mobilesdk.core;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import com.snail.mobilesdk.core.log.LogUtil;

/**
 * SDK core: holds the application context and passes the system's memory callbacks on to the
 * listener set by the game.
 */
public class MobileSDK {

    private static final String TAG = "MobileSDK";
    private static Context sContext;
    private static OnMemoryCallbacks sMemoryCallbacks;

    public interface OnMemoryCallbacks {
        void componentCallbacks(int level);
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sContext.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                LogUtil.d(TAG, "onTrimMemory " + level);
                if (sMemoryCallbacks != null) {
                    sMemoryCallbacks.componentCallbacks(level);
                }
            }

            @Override
            public void onLowMemory() {
                // Older systems only report low memory: passed on as the strongest trim level.
                onTrimMemory(TRIM_MEMORY_COMPLETE);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }
        });
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setCallListener(OnMemoryCallbacks callbacks) {
        sMemoryCallbacks = callbacks;
    }
}

package com.snail.mobilesdk.core.util;

import com.snail.mobilesdk.core.log.LogUtil;

/**
 * Logs what the SDK sends and receives through LogUtil (shown in debug mode, LogUtil level DEBUG
 * or lower).
 */
public class LogPoster {

    private static final String TAG = "LogPoster";
    private static LogPoster sInstance;

    public static synchronized LogPoster getInstance() {
        if (sInstance == null) {
            sInstance = new LogPoster();
        }
        return sInstance;
    }

    public void postLog(String msg) {
        LogUtil.d(TAG, msg);
    }
}

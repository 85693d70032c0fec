package com.snail.mobilesdk.collect;

import com.snail.mobilesdk.core.log.LogUtil;

/**
 * Event collection settings.
 */
public class DataCollect {

    private static final String TAG = "DataCollect";
    /** Base address of the collection server (no trailing "/"); ActionLog.init copies it. */
    public static String baseAddress = "";

    public static void init(String url, boolean isOversea) {
        // Every trailing "/" is removed, and null gives "". Callers can then append paths that
        // start with "/".
        baseAddress = url == null ? "" : url.replaceAll("/+$", "");
        LogUtil.d(TAG, "init " + baseAddress + (isOversea ? " (oversea)" : ""));
    }
}

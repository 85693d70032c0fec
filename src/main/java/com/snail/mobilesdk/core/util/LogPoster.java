package com.snail.mobilesdk.core.util;

import android.content.Context;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * In debug mode (LogUtil level DEBUG or lower) keeps what the SDK sends and receives in
 * files/mobilesdk_post.log, a file that starts over once it passes 512 KB.
 */
public class LogPoster {

    private static final String TAG = "LogPoster";
    private static final long MAX_SIZE = 512 * 1024;
    private static LogPoster sInstance;

    public static synchronized LogPoster getInstance() {
        if (sInstance == null) {
            sInstance = new LogPoster();
        }
        return sInstance;
    }

    public synchronized void postLog(String msg) {
        Context context = MobileSDK.getContext();
        if (LogUtil.LEVEL > LogUtil.DEBUG || context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), "mobilesdk_post.log");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, file.length() < MAX_SIZE),
                StandardCharsets.UTF_8)) {
            out.write(System.currentTimeMillis() + " " + msg + "\n");
        } catch (IOException e) {
            LogUtil.e(TAG, "postLog failed", e);
        }
    }
}

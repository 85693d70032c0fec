package com.snail.mobilesdk.collect.crash;

import android.app.Activity;
import android.text.TextUtils;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Java crash catcher, and the uploads of update info, stutter reports and log files.
 */
public class CrashLog {

    private static final String TAG = "CrashLog";

    /**
     * Installs the catcher (once): an uncaught exception is written as a report under
     * "<game file path>/crash/" and then handed to the handler that was there before. With
     * supportCellNumber the report also names the mobile operator.
     */
    public static void initExceptionCatcher(Activity activity, CatcherInfo info, boolean supportCellNumber) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A catcher that is already installed only takes the new flag. This keeps a second catcher
        // from chaining onto the first and writing every report twice.
        if (current instanceof Catcher) {
            ((Catcher) current).supportCellNumber = supportCellNumber;
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new Catcher(current, info, supportCellNumber));
    }

    private static class Catcher implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;
        private final CatcherInfo info;
        boolean supportCellNumber;

        Catcher(Thread.UncaughtExceptionHandler previous, CatcherInfo info, boolean supportCellNumber) {
            this.previous = previous;
            this.info = info;
            this.supportCellNumber = supportCellNumber;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            // A report that cannot be written is logged and never stops the crash reaching the
            // previous handler.
            try {
                writeReport(thread, e);
            } catch (Throwable t) {
                LogUtil.e(TAG, "crash report not written", t);
            }
            // The previous handler still runs after the report, so whatever it did on a crash
            // still happens.
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        }

        private void writeReport(Thread thread, Throwable e) throws IOException {
            // When no game file path is set, reports go under the app's files folder.
            String base = TextUtils.isEmpty(info.gameFilePath) ? MobileSDK.getContext().getFilesDir().getPath() : info.gameFilePath;
            File dir = new File(base, "crash");
            dir.mkdirs();
            // The milliseconds in the name keep two reports from the same second apart.
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
            File report = new File(dir, "crash_" + time + ".txt");
            try (PrintWriter out = new PrintWriter(report, "UTF-8")) {
                out.println("time=" + time);
                out.println("game=" + info.gameId);
                out.println("channel=" + info.channelName);
                out.println("channelId=" + info.channelID);
                out.println("role=" + info.roleName);
                out.println("account=" + info.account);
                out.println("scene=" + GameScene.getSceneId());
                out.println("version=" + CommonUtil.getAppVersion());
                out.println("device=" + CommonUtil.getDeviceName() + " Android " + CommonUtil.getOSVersion());
                out.println("lifespan=" + CommonUtil.getLifeCycleId());
                if (supportCellNumber) {
                    out.println("provider=" + CommonUtil.getProviderName());
                }
                out.println("thread=" + thread.getName());
                e.printStackTrace(out);
            }
            LogUtil.d(TAG, "crash report " + report);
        }
    }

    /** Posts the update info JSON (form field "params") to <collection base>/api/comm/updateInfo. */
    public static void sendUpdateInfo(String json, HttpUtil.HttpCallbackListener listener) {
        // baseAddress has no trailing "/", so this joins with a single "/". It is "" until
        // DataCollect.init runs.
        HttpUtil.postActionData(DataCollect.baseAddress + "/api/comm/updateInfo", "params", json, null, null, listener);
    }

    /** Posts a stutter report JSON (form field "params") to url. */
    public static void sendkartunToServer(String url, String json, HttpUtil.HttpCallbackListener listener) {
        HttpUtil.postActionData(url, "params", json, null, null, listener);
    }

    /** Uploads the file as the multipart part "file", with the token as the field "token". */
    public static void uploadLogFile(String url, String path, String token, HttpUtil.HttpCallbackListener listener) {
        File file = new File(path);
        // A missing file fails on the caller's thread without any request.
        if (!file.isFile()) {
            listener.onFailure("file not found: " + path, new FileNotFoundException(path));
            return;
        }
        HttpUtil.postActionData(url, "token", token, file, null, listener);
    }

    /** Zips the folder (at most zipSize KB of files, see FileUtil.zipFile) and uploads the zip, off the caller's thread. */
    public static void uploadLogFileByZip(final String url, final String path, final String token, final int zipSize,
                                          final HttpUtil.HttpCallbackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                syncUploadLogFileByZip(url, path, token, zipSize, listener);
            }
        }, "mobilesdk-zip").start();
    }

    /** Same as uploadLogFileByZip, on the caller's thread: the listener has heard before it returns. */
    public static void syncUploadLogFileByZip(String url, String path, String token, int zipSize,
                                              HttpUtil.HttpCallbackListener listener) {
        String zip;
        try {
            // An IOException from zipping reaches the listener as a failure, so nothing is
            // uploaded.
            zip = FileUtil.zipFile(path, zipSize);
        } catch (IOException e) {
            listener.onFailure(e.toString(), e);
            return;
        }
        // An empty result means there was nothing to upload. The listener hears a failure instead
        // of a request being sent.
        if (TextUtils.isEmpty(zip)) {
            listener.onFailure("nothing to zip in " + path, new FileNotFoundException(path));
            return;
        }
        // The zip is sent with postActionDataNow, which keeps this method on the caller's thread.
        HttpUtil.postActionDataNow(url, "token", token, new File(zip), null, listener);
    }
}

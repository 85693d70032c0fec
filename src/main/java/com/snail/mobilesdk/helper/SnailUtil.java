package com.snail.mobilesdk.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.core.content.FileProvider;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.PermissionListener;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.helper.selectlanguage.SelectResultCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Locale;

/**
 * Helpers Unity reaches through MobileSDKUtil.
 */
public class SnailUtil {

    private static final String TAG = "SnailUtil";
    /** The languages the game knows, as setSelectedLanguage takes them. */
    private static final String[] LANGUAGES = {"en", "zh_CN", "zh_TW", "ru", "ar", "fr", "de", "th", "ja"};
    /**
     * Delay between two checks of the illegal-app watch: 5000 ms, so about twelve checks a minute.
     */
    private static final long WATCH_INTERVAL = 5000;
    /**
     * Bound to the main looper, so the watch, its checks and its dialog always run on the UI
     * thread, whatever thread starts it.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * The pending watch, or null when none runs. At most one is kept, since each start first stops
     * the last.
     */
    private static Runnable sWatcher;

    public interface ClearProcessCallbackListener {
        /** killCount: background processes ended; freeSize: memory won back, in MB. */
        void onFinish(int killCount, int freeSize);
    }

    /** Lets every SDK log level through. */
    public static void setDebugLogLevel() {
        // A static level shared by the whole process, so this opens logging for every SDK class at
        // once.
        LogUtil.LEVEL = LogUtil.VERBOSE;
    }

    public static void openBrowser(Activity activity, String url) {
        // Throws ActivityNotFoundException when no installed app handles the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Ends the background processes of other apps and reports how many and the memory won. */
    public static void clearBackgroundProcess(ClearProcessCallbackListener listener) {
        ActivityManager am = (ActivityManager) MobileSDK.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Taken before any kill, as the baseline for the memory won.
        long before = DeviceInfo.getAvailableMemorySize();
        int killed = 0;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Our own process is kept. So is anything at IMPORTANCE_SERVICE or more important
                // (smaller values), which leaves only background and cached processes.
                if (process.pid == Process.myPid()
                        || process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                    continue;
                }
                // One process may hold several packages. Each package is killed, yet the process
                // counts once.
                for (String pkg : process.pkgList) {
                    am.killBackgroundProcesses(pkg);
                }
                killed++;
            }
        }
        // Bytes to MB, never negative: a gain of 52428800 bytes reports 50, and if free memory
        // fell meanwhile the result is 0.
        long freed = Math.max(0, DeviceInfo.getAvailableMemorySize() - before) / 1024 / 1024;
        // Called on the caller's thread before this method returns.
        listener.onFinish(killed, (int) freed);
    }

    public static boolean checkPermissionGranted(String permission) {
        return CommonUtil.checkPermissionGranted(permission);
    }

    public static void requestPermission(Activity activity, String permission, PermissionListener listener) {
        CommonUtil.requestPermission(activity, permission, listener);
    }

    /** The same request; MobileSDKUtil sends its answer to Unity under its own name. */
    public static void requestPermissionNew(Activity activity, String permission, PermissionListener listener) {
        CommonUtil.requestPermission(activity, permission, listener);
    }

    /**
     * Every WATCH_INTERVAL ms looks for an installed app of illegalInstallApps or a running process
     * of illegalUsingApps; on the first one found the watch ends and a dialog names it and closes
     * the game.
     */
    public static void startIllegalAppWatcher(final Activity activity, final String[] illegalInstallApps,
                                              final String[] illegalUsingApps) {
        // Any earlier watch is removed so two loops never run side by side.
        stopIllegalAppWatcher();
        sWatcher = new Runnable() {
            @Override
            public void run() {
                String found = findIllegalApp(illegalInstallApps, illegalUsingApps);
                if (found == null) {
                    // Nothing found, so the same runnable comes back after WATCH_INTERVAL.
                    sHandler.postDelayed(this, WATCH_INTERVAL);
                    return;
                }
                // Cleared before the dialog, so a later stop does nothing and a new start is not
                // blocked.
                sWatcher = null;
                LogUtil.d(TAG, "illegal app found: " + found);
                // Not cancelable: OK is the only way out, and it finishes the activity. The
                // illegal_app string takes the package name as its one format argument.
                new AlertDialog.Builder(activity)
                        .setMessage(String.format(CommonUtil.getString("mobilesdk", "illegal_app"), found))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        }).show();
            }
        };
        // The first check runs at once, not after WATCH_INTERVAL.
        sHandler.post(sWatcher);
    }

    private static String findIllegalApp(String[] installApps, String[] usingApps) {
        // Installed apps are checked first. Within each list the first match in array order wins.
        if (installApps != null) {
            for (String pkg : installApps) {
                if (DeviceInfo.isInstalled(pkg)) {
                    return pkg;
                }
            }
        }
        ActivityManager am = (ActivityManager) MobileSDK.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (usingApps != null && processes != null) {
            for (String pkg : usingApps) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    // Matches the package's main process or one of its named ones: "com.a" matches
                    // "com.a" and "com.a:push" but not "com.ab".
                    if (process.processName.equals(pkg) || process.processName.startsWith(pkg + ":")) {
                        return pkg;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Does nothing when no watch is pending.
     */
    public static void stopIllegalAppWatcher() {
        if (sWatcher != null) {
            sHandler.removeCallbacks(sWatcher);
            sWatcher = null;
        }
    }

    /** The player may close this one without choosing. */
    public static void showSelectLanguageDialog(Activity activity, SelectResultCallback callback) {
        showLanguages(activity, callback, true);
    }

    /** At launch the player must choose. */
    public static void showSelectLanguageDialogAtLaunch(Activity activity, SelectResultCallback callback) {
        showLanguages(activity, callback, false);
    }

    private static void showLanguages(Activity activity, final SelectResultCallback callback, boolean cancelable) {
        String[] names = new String[LANGUAGES.length];
        // -1 leaves nothing checked, as when the stored choice is "" or not in LANGUAGES.
        int checked = -1;
        for (int i = 0; i < LANGUAGES.length; i++) {
            // "zh_CN" becomes language zh with country CN. "en" has no country.
            String[] parts = LANGUAGES[i].split("_");
            Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
            // Each name is shown in its own language, not the device's.
            names[i] = locale.getDisplayName(locale);
            if (LANGUAGES[i].equals(getSelectedLanguage())) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(CommonUtil.getString("mobilesdk", "select_language"))
                .setCancelable(cancelable)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is saved before the callback runs, so the callback can read
                        // it back. Closing without choosing calls nothing.
                        dialog.dismiss();
                        setSelectedLanguage(LANGUAGES[which]);
                        callback.dealSelectLanguage(LANGUAGES[which]);
                    }
                }).show();
    }

    /** The stored choice, "" before any. */
    public static String getSelectedLanguage() {
        return ShareUtil.read("selected_language", "");
    }

    public static void setSelectedLanguage(String language) {
        ShareUtil.save("selected_language", language);
    }

    /**
     * Fetches the patch description at patchUrl and keeps it (ShareUtil "patch_info").
     */
    public static void checkNewPatch(final String patchUrl) {
        HttpUtil.get(patchUrl, new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d(TAG, "checkNewPatch " + patchUrl + " : " + response);
                // Stored as received, replacing any earlier patch_info. A failed fetch leaves the
                // old value.
                ShareUtil.save("patch_info", response);
            }

            @Override
            public void onFailure(String error, Throwable e) {
                LogUtil.e(TAG, "checkNewPatch " + patchUrl + " failed: " + error, e);
            }
        });
    }

    /** Hands the apk to the system installer (through this app's FileProvider from Android 7). */
    public static void installApp(Activity activity, String apkFile) throws FileNotFoundException {
        File apk = new File(apkFile);
        // False for a directory as well as for a missing path.
        if (!apk.isFile()) {
            throw new FileNotFoundException(apkFile);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must equal the one this app's FileProvider is declared with,
            // "<package>.fileprovider", or getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            // Without this grant the installer cannot open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    public static void putPastPadString(String text) {
        // Replaces whatever the clipboard held.
        clipboard().setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** The clipboard's text, "" when it holds none. */
    public static String pullPastPadString() {
        ClipData clip = clipboard().getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // Only the first item is read. coerceToText gives text even for URI or intent items.
        return String.valueOf(clip.getItemAt(0).coerceToText(MobileSDK.getContext()));
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) MobileSDK.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** Asks the media scanner to add the file (e.g. a saved photo) to the gallery. */
    public static void scanMediaFile(String path) {
        // Null MIME types let the scanner go by the file extension. With no callback, nothing
        // reports when the scan ends.
        MediaScannerConnection.scanFile(MobileSDK.getContext(), new String[]{path}, null, null);
    }
}

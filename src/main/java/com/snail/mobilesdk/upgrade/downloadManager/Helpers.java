package com.snail.mobilesdk.upgrade.downloadManager;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

/**
 * Where a downloaded package goes, and the downloads-table selection for it.
 */
public class Helpers {

    /** The public Downloads folder. */
    public static String getDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    /** "<name of the package URL without .apk>_<version>.apk", e.g. "game_1.62.apk". */
    public static String getDownloadFileName(String appPath, String appVersion) {
        // Null for a URL with no path, hence the "update" fallback.
        String name = Uri.parse(appPath).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "update";
        }
        // Only a trailing lowercase ".apk" is cut: "game.apk" with 1.62 gives "game_1.62.apk", but
        // "game.APK" gives "game.APK_1.62.apk".
        return name.replaceAll("\\.apk$", "") + "_" + appVersion + ".apk";
    }

    /**
     * Only the column goes into the SQL text. The path travels as the ? argument, so it needs no
     * quoting.
     */
    public static String getWhereClauseForData(String column) {
        return column + " = ?";
    }

    public static String[] getWhereArgsForData(String path) {
        return new String[]{path};
    }
}

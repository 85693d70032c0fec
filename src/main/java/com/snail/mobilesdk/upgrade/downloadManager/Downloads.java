package com.snail.mobilesdk.upgrade.downloadManager;

import android.net.Uri;

/**
 * Contract of the downloads table (the system's download provider).
 */
public class Downloads {

    /**
     * Names the whole table; rows are narrowed by a selection such as
     * Helpers.getWhereClauseForData.
     */
    public static final Uri ALL_DOWNLOADS_CONTENT_URI = Uri.parse("content://downloads/all_downloads");
}

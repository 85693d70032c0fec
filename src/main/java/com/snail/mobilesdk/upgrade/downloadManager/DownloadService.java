package com.snail.mobilesdk.upgrade.downloadManager;

/**
 * State of the package download; VersionUtil shows the upgrade dialog only when none is running.
 */
public class DownloadService {

    /**
     * Static and shared by the whole process. While it stays true the upgrade dialog is not shown.
     */
    public static boolean isDownloading;
}

package com.snail.mobilesdk.upgrade.downloadManager;

/**
 * State of the package download. This build downloads no package (UpgradeUtil.startDownloadAPK
 * starts nothing), so nothing sets the flag.
 */
public class DownloadService {

    public static boolean isDownloading;
}

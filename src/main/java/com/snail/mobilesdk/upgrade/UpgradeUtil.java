/*
 * Static entry points that wrap ApkUpgrader for callers that want plain callbacks instead of its
 * dialog flow. checkNewVersion maps both listener paths of one check onto a single
 * CheckUpgradeListener call that carries a flag and an UpgradeInfo. startDownloadAPK builds an
 * upgrader on the UI thread with a listener that forwards finish messages as download stops.
 */
package com.snail.mobilesdk.upgrade;

import android.app.Activity;

import com.snail.mobilesdk.core.log.LogUtil;

public class UpgradeUtil {

    private static final String TAG = "UpgradeUtil";

    /**
     * 检查是否有新版本
     * @param checkUrl 检查更新的地址
     */
    public static void checkNewVersion(final String checkUrl, final CheckUpgradeListener checkListener) {
        // A new upgrader per call, so separate checks never share a listener.
        final ApkUpgrader apkUpgrader = new ApkUpgrader();
        apkUpgrader.setUpgradeListener(new UpgradeListener() {
            @Override
            public void onCheckFinish(boolean isNewVersion, UpgradeInfo newUpgradeInfo) {
                if (!isNewVersion) {
                    // When the server version is not newer, the cached APK named from the reported
                    // path and version is deleted on a background thread.
                    VersionUtil.clearCacheFiles(newUpgradeInfo);
                }
                if (null != checkListener) {
                    checkListener.onCheckFinished(isNewVersion, newUpgradeInfo);
                }
            }

            @Override
            public void onUpgradeFinish(String messageString) {
                // A failed check (network, empty address, bad answer) ends here: no new version,
                // and the message tells why.
                if (null != checkListener) {
                    // This UpgradeInfo holds only the message; its version, path and force fields
                    // stay unset.
                    UpgradeInfo upgradeInfo = new UpgradeInfo();
                    upgradeInfo.setMessage(messageString);
                    checkListener.onCheckFinished(false, upgradeInfo);
                }
            }
        });

        apkUpgrader.checkForNewVersion(checkUrl);
    }

    /**
     * 开始下载APK
     * @param activity
     * @param upgradeInfo
     * @param downloadListener
     */
    public static void startDownloadAPK(final Activity activity, final UpgradeInfo upgradeInfo, final DownloadStatusListener downloadListener) {
        // The upgrader is built inside runOnUiThread, so this method can return before it exists.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ApkUpgrader apkUpgrader = new ApkUpgrader();
                apkUpgrader.setUpgradeListener(new UpgradeListener() {

                    @Override
                    public void onUpgradeFinish(String message) {
                        LogUtil.i(TAG, "upgrade finish. msg is " + message);
                        if(null != downloadListener) {
                            downloadListener.onDownloadStop(message);
                        }
                    }

                    // Check results are ignored on this path.
                    @Override
                    public void onCheckFinish(boolean isNewVersion, UpgradeInfo upgradeInfo) {
                    }
                });
            }
        });
    }

}

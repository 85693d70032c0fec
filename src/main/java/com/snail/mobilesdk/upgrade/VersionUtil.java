/*
 * Runs an update check that drives the user-facing flow: a newer version shows ApkUpgrader's
 * dialog, and any other result reports a single message to an optional CheckUpdateListener. When
 * no update is needed it also deletes the cached APK and its download record. Both checkNewVersion
 * overloads go through doCheck; the one without a listener passes null, and every listener call
 * checks for null.
 */
package com.snail.mobilesdk.upgrade;

import android.app.Activity;
import android.os.Environment;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.upgrade.downloadManager.DownloadService;
import com.snail.mobilesdk.upgrade.downloadManager.Downloads;
import com.snail.mobilesdk.upgrade.downloadManager.Helpers;

import java.io.File;

public class VersionUtil {

	public static final String TAG = "VersionUtil";

	public final static String FOLDER = Environment.DIRECTORY_DOWNLOADS;
	
	public static void checkNewVersion(final Activity activity, String checkUrl) {
		doCheck(activity, checkUrl, null);
	}
	
	public static void checkNewVersion(final Activity activity, String checkUrl, final CheckUpdateListener checkListener) {
		doCheck(activity, checkUrl, checkListener);
	}
	
	private static void doCheck(final Activity activity, String checkUrl, final CheckUpdateListener checkListener) {
		// Each check uses its own upgrader, which the listener below also uses to show the dialog.
		final ApkUpgrader apkUpgrader = new ApkUpgrader();
		
		apkUpgrader.setUpgradeListener(new UpgradeListener() {
			
			@Override
			public void onCheckFinish(boolean isNewVersion, final UpgradeInfo newUpgradeInfo) {
				// popup download new version dialog
				if (isNewVersion) {
					LogUtil.i(TAG, "check finished. has new version");
					// The dialog must be built on the UI thread, so it is posted there whatever
					// thread the check answer arrives on.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// While the download service reports a running download, no second
							// dialog is shown and the listener gets no callback.
							if (DownloadService.isDownloading) {
								// already have a task downloading
							} else {
								// show upgrade dialog
								apkUpgrader.showUpgradeDialog(activity, newUpgradeInfo);                                  
							}
						}
					});
				} else {
					LogUtil.i(TAG, "check finished. is latest version already");
					clearCacheFiles(newUpgradeInfo);
					
					// Holds the "already latest" text that parseCheckResult set.
					String message = newUpgradeInfo.getMessage();
					if (null!=checkListener) {
						checkListener.onCheckFinished(message);
					} 
				}
			}
			
			@Override
			public void onUpgradeFinish(String message) {
				LogUtil.i(TAG, "upgrade finish. msg is " + message);
				
				if (null!=checkListener) {
					checkListener.onCheckFinished(message);
				}
			}
		});

		// checkForNewVersion
		apkUpgrader.checkForNewVersion(checkUrl);
	}
		
	static void clearCacheFiles(final UpgradeInfo upgradeInfo) {
		// Without a mounted SD card nothing is deleted and no thread is started.
		if(!CommonUtil.isMountedSDCard()) {
			return;
		}
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					String downloadFilePath = Helpers.getDownloadDir();
					// The path is the download directory plus a file name Helpers derives from the
					// app path and version.
					downloadFilePath += "/" + Helpers.getDownloadFileName(upgradeInfo.getAppPath(), upgradeInfo.getAppVersion());
					LogUtil.d(TAG, "downloadFilePath is:"+downloadFilePath);
					
					File file = new File(downloadFilePath);					
					if (file.exists()) {						
						boolean fileDeleteResult = file.delete();
						LogUtil.d(TAG, "method clearCacheFiles delete file result is:"+ fileDeleteResult);
						// Download rows are removed only after the file itself is deleted,
						// matching rows whose _data column equals this path.
						if(fileDeleteResult) {
							// 数据库下载信息也一并删除
							int rowCount = MobileSDK.getContext().getContentResolver().delete(Downloads.ALL_DOWNLOADS_CONTENT_URI,
									Helpers.getWhereClauseForData("_data"),
									Helpers.getWhereArgsForData(downloadFilePath));
							LogUtil.d(TAG, "method clearCacheFiles delete database data rows is:"+ rowCount);
						}
					} else {
						LogUtil.d(TAG, file + " not exists.");
					}
				} catch (Exception e) {
					// Failures are only logged; the caller has already returned because this runs
					// on its own thread.
					LogUtil.e(TAG, "method clearCacheFiles occurred an exception, and message is:"+ e.getMessage(), e);
				}
				
				
			}
		}).start();
	} 
	
}

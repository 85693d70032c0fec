/*
 * Checks a remote address for a newer app version and walks the user through the upgrade prompt.
 * checkForNewVersion fetches the address over HTTP, parseCheckResult turns the JSON answer into an
 * UpgradeInfo, and hasNewVersion decides which listener callback fires. Each failure path goes
 * through notifyUpgradeFinish, which looks up a localized message by key. showUpgradeDialog then
 * shows the new version, and its confirm button holds startDownload back until storage permission
 * is granted and, on Android 8.0 and later, the install-unknown-apps setting is on. The listener
 * from setUpgradeListener is shared by all these paths and must be set before a check starts.
 */
package com.snail.mobilesdk.upgrade;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.LogPoster;
import com.snail.mobilesdk.core.util.PermissionListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkUpgrader {

	public static final String TAG = "ApkUpgrader";
	
	/**
	 * Receives every check result and failure; it is used without a null check, so
	 * setUpgradeListener must be called before checkForNewVersion.
	 */
	private UpgradeListener mUpgradeListener;
			
	private int download_status = 0;

	private RetryDownloadReceiver mRetryDownloadReceiver=null;

	/**
	 * check for new version
	 * @param urlAddress
     */
	public void checkForNewVersion(String urlAddress) {
		// A null or empty address fails at once with the "address_is_empty" message, and no
		// network call is made.
		if (!TextUtils.isEmpty(urlAddress)) {
			HttpUtil.get(urlAddress, new HttpUtil.HttpCallbackListener() {

				@Override
				public void onSuccess(String responseString) {
					// post result information as log
					LogPoster.getInstance().postLog(responseString);
					// The raw answer is posted as a log before parsing, so a malformed answer is
					// still recorded.
					parseCheckResult(responseString);
				}

				@Override
				public void onFailure(String errorMessage, Throwable error) {
					error.printStackTrace();
					// A transport failure reports the localized "network_error" message instead of
					// a check result.
					notifyUpgradeFinish("network_error");
				}
			});
		} else {
			notifyUpgradeFinish("address_is_empty");
		}
	}

	/**
	 * show new version info dialog
	 * @param activity
	 * @param upgradeInfo
     */
	public void showUpgradeDialog(final Activity activity , final UpgradeInfo upgradeInfo) {
		StringBuilder message = new StringBuilder();
		message.append(CommonUtil.getString("upgrade", "find_new"));
		// For example, version 2.1.0 builds "<find_new> 2.1.0 ,<please_update or is_update>"
		// followed by a newline and the version info text.
		message.append(" ").append(upgradeInfo.getAppVersion()).append(" ,");
		if (upgradeInfo.isForce()) {
			message.append(CommonUtil.getString("upgrade", "please_update"));
		} else {
			message.append(CommonUtil.getString("upgrade", "is_update"));
		}
		message.append("\n").append(upgradeInfo.getAppInfo());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(CommonUtil.getString("upgrade", "update_title"));
		builder.setMessage(message.toString());

		// Not cancelable, so back presses and outside taps cannot close the prompt; a forced
		// update therefore offers only the confirm button.
		builder.setCancelable(false);
		// A null listener here only creates the button. Its real handler is attached after show(),
		// and a handler set through View.OnClickListener does not close the dialog automatically,
		// so the prompt stays up while permissions are missing.
		builder.setPositiveButton(CommonUtil.getString("upgrade", "confirm"), null);
		if (!upgradeInfo.isForce()) {
			builder.setNegativeButton(CommonUtil.getString("upgrade", "ignore"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					notifyUpgradeFinish("ignore");
				}
			});
		}
		
		final AlertDialog dialog = builder.create();
		dialog.show();
		



		// getButton returns the button only once the dialog has been shown, which is why this
		// comes after dialog.show().
		final Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// Read once per click; the permission callbacks below see this value, not one
					// the user changes later in Settings.
					boolean canInstall = activity.getPackageManager().canRequestPackageInstalls();
					// 先获取是否有安装未知来源应用的权限
					// 读写的存储卡权限
					// 弹出弹框提示用户手动打开
					if (!CommonUtil.checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)||!canInstall) {
						if (!CommonUtil.checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Once storage is granted, the download starts only if installs were
							// already allowed at click time; otherwise the user must press confirm
							// again after using Settings.
							CommonUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionListener() {
								@Override
								public void onGranted(String permission) {
									// 已授予权限，继续处理程序业务逻辑
									if(canInstall) {
										dialog.dismiss();
										startDownload(dialog, upgradeInfo, activity);
									}
								}
								@Override
								public void onDenied(String permission) {
									// 未授予权限，弹出提示
									Toast.makeText(MobileSDK.getContext(), CommonUtil.getString("upgrade", "permission_denied"), Toast.LENGTH_SHORT).show();
								}
							});
						}
						// On one click both the permission request and this settings prompt can
						// run when both are missing.
						if (!canInstall) {
							// 安装应用需要去设置里打开开关，未打开，弹框提示
							AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
							builder2.setTitle("提示");
							builder2.setMessage("请前往设置中开启安装应用所需的权限");
							builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 打开设置，由用户手动允许安装未知应用
									Uri packageURI = Uri.parse("package:" + activity.getPackageName());
									Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
									// Opens the unknown-sources screen for this package; because
									// canInstall is read again on each click, the user returns and
									// presses confirm to continue.
									activity.startActivityForResult(intent, 1);
								}
							});
							builder2.show();
						}
					} else {
						// 已授权读写 && 已打开安装未知来源权限
						dialog.dismiss();
						startDownload(dialog, upgradeInfo, activity);
					}

				}else {
					// 8.0以下只检查读写存储卡权限
					if (CommonUtil.checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						dialog.dismiss();
						startDownload(dialog, upgradeInfo, activity);
					} else {
						CommonUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionListener() {
							@Override
							public void onGranted(String permission) {
								// 已授予权限，继续处理程序业务逻辑
								dialog.dismiss();
								startDownload(dialog, upgradeInfo, activity);
							}
							@Override
							public void onDenied(String permission) {
								// 未授予权限，弹出提示
								Toast.makeText(MobileSDK.getContext(), CommonUtil.getString("upgrade", "permission_denied"), Toast.LENGTH_SHORT).show();
							}
						});
					}
				}



			}
		});

	}
	
	private void startDownload(DialogInterface dialog, UpgradeInfo upgradeInfo, Activity activity) {
		// Type 0 opens appPath through forwardToGooglePlay, and a forced update also finishes the
		// activity; any other type, including the default 1, only dismisses the dialog here.
		if(upgradeInfo.getUpdateType() == 0) {
			forwardToGooglePlay(activity, upgradeInfo.getAppPath());
			if(upgradeInfo.isForce()) {
				activity.finish();
			}
		} else {
			dialog.dismiss();
		}
	}

	/**
	 * parseCheckResult
	 * @param checkResult
     */
	private void parseCheckResult(String checkResult) {
		try {
			LogUtil.i(TAG, "parse check new version: " + checkResult);
			JSONObject json = new JSONObject(checkResult);
			// getString and getBoolean throw JSONException when a key is missing or has the wrong
			// type, and that ends in "unknown_error".
			String newVersion = json.getString("appversion");
			boolean isForce = json.getBoolean("isforce");	// whether force update
			String url = json.getString("apppath");	// app download url
			String info = json.getString("appvinfo");

			// Defaults to 1 when the answer has no updatetype, so startDownload takes its non-zero
			// branch.
			int updateType = 1;
			if(json.has("updatetype")) {
				updateType = json.getInt("updatetype");
			}
			// get current app version
			String currentVersion = CommonUtil.getAppVersion();
			if (currentVersion == null) {
				notifyUpgradeFinish("get_app_version_failed");
				return;
			}
			
			UpgradeInfo upgradeInfo = new UpgradeInfo();
			upgradeInfo.setAppInfo(info);
			upgradeInfo.setAppPath(url);
			upgradeInfo.setAppVersion(newVersion);
			upgradeInfo.setIsForce(isForce);
			upgradeInfo.setUpdateType(updateType);
			
			if (hasNewVersion(currentVersion, newVersion)) {
				mUpgradeListener.onCheckFinish(true, upgradeInfo);
			} else {
				// Even with no newer version the listener gets the parsed info, with the "already
				// latest" message added.
				upgradeInfo.setMessage(CommonUtil.getString("upgrade", "is_already_latest"));
				mUpgradeListener.onCheckFinish(false, upgradeInfo);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, e.getMessage(), e);
			notifyUpgradeFinish("unknown_error");
		}
	}

	/**
	 * Opens url with an ACTION_VIEW intent; startActivity throws ActivityNotFoundException if no
	 * installed app handles it.
	 */
	public void forwardToGooglePlay(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}

	/**
	 * true if latestVersion > currentVersion, false otherwise or when parsing fails
	 * @param currentVersion
	 * @param latestVersion
	 */
	private boolean hasNewVersion(String currentVersion, String latestVersion) {
		try {
			// Compares dot-separated parts as integers and pads the shorter list with zeros. For
			// 1.2 against 1.10, the second parts give 10 > 2, so the result is true; 1.2 against
			// 1.2.0 ends with all parts equal, so it is false.
			String[] oldParts = currentVersion.split("\\.");
			String[] newParts = latestVersion.split("\\.");
			int length = Math.max(oldParts.length, newParts.length);
			for (int i = 0; i < length; i++) {
				int oldV = 0;
				if (i < oldParts.length) {
					oldV = Integer.parseInt(oldParts[i]);
				}
				int newV = 0;
				if (i < newParts.length) {
					newV = Integer.parseInt(newParts[i]);
				}
				if (newV > oldV) {
					return true;
				} else if (newV < oldV) {
					return false;
				} 
			}
		} catch (Exception e) {
			// A non-numeric part such as "1.2b" throws NumberFormatException, is logged, and
			// counts as no new version.
			LogUtil.e(TAG, e.getMessage(), e);
		}
		return false;
	}

	private void notifyUpgradeFinish(String key) {
		// key is both the failure reason and the lookup key in the "upgrade" string group.
		String message = CommonUtil.getString("upgrade", key);
		mUpgradeListener.onUpgradeFinish(message);
	}
	

	public void setUpgradeListener(UpgradeListener upgradeListener) {
		this.mUpgradeListener = upgradeListener;
	}
	
	public interface HttpDownloadListener {
		
		void onProgress(int total, int current);
		
		void onCompleted(String filePath, long numBytes);
		
		void onFailure(String urlAddress, Throwable error);
		
	}
	
	/**
	 * Dismisses the dialog passed to its constructor whenever a broadcast it is registered for
	 * arrives.
	 */
	public class RetryDownloadReceiver extends BroadcastReceiver {

		private Activity mActivity;
		
		private UpgradeInfo mUpgradeInfo;
				
		private AlertDialog mAlertDialog;
		
		public RetryDownloadReceiver(AlertDialog mAlertDialog, Activity mActivity, UpgradeInfo mUpgradeInfo) {
			this.mActivity = mActivity;
			this.mAlertDialog = mAlertDialog;
			this.mUpgradeInfo = mUpgradeInfo;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d(TAG, "RetryDownloadReceiver in ApkUpgrader onReceive");
			mAlertDialog.dismiss();
		}
		
	}

}

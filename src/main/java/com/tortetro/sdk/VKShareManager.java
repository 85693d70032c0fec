/*
 * Runs VK social actions for the game and reports each outcome back by reflection to static
 * callback methods on the game's main activity class. initVK must run first: it stores the
 * activity and app id and builds the VkUtil helper, whose single request callback routes results
 * by request id. Each share or friend action first checks the VK session and, without one, only
 * starts a VK login. Share parameters pass from onVKShare to ShareVK through static fields, and
 * image downloads run on a new thread.
 */
package com.tortetro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.snail.vk.VkUtil;
import com.tortetro.util.Tools;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.dialogs.VKShareDialog;

import org.json.JSONException;

import java.lang.reflect.Method;

public class VKShareManager {
	public final String TAG = "VKShareManager";

	/**
	 * Created on the first getInstance call and then kept in this static field for the life of the
	 * process.
	 */
	private static VKShareManager vkShareManager = null;
	/**
	 * Request ids handed to VkUtil and echoed back in the request callback, where they choose
	 * which game callback receives the result, so they must stay distinct.
	 */
	private static final int APPLYVKFRIENDS = 2001;
	private static final int REQUESTVKFRIENDSLIST = 2002;
	private static final int REQUESTVKINSTALLFRIENDSLIST = 2003;

	private Activity mActivity = null;
	/**
	 * Filled by onVKShare and read by ShareVK; each share call overwrites the previous values.
	 */
	private static String vk_title = null;
	private static String vk_imgUrl = null;
	private static String vk_linkUrl = null;
	private static String vk_linkDesc = null;
	private static String vk_appId = null;

	/**
	 * Null until initVK runs; isInitVK tests it, while the share and friend methods use it without
	 * a null check.
	 */
	private VkUtil vkUtil;

	public static VKShareManager getInstance() {
		if (vkShareManager == null) {
			vkShareManager = new VKShareManager();
		}
		return vkShareManager;
	}

	public void initVK(final Activity activity, final String appId) {
		mActivity = activity;
		vk_appId = appId;
		vkUtil = new VkUtil(mActivity, "", new VkUtil.VKRequestCallback() {

			@Override
			public void attemptFailed(int requestId, VKRequest request,
					int attemptNumber, int totalAttempts) {
				// A failed attempt is reported exactly like onError: invite sends type "2" with no
				// data, and both list requests send an empty string.
				if (requestId == APPLYVKFRIENDS) {
					sendVKApplyFriendsMessage("2", "");
				} else if (requestId == REQUESTVKFRIENDSLIST) {
					sendVKRequestFriendsListMessage("");
				} else if (requestId == REQUESTVKINSTALLFRIENDSLIST) {
					Log.v(TAG, "OnRequsetInstallFriends" + request.toString());
					sendVKOnRequestInstallFriendsListMessage("");
				}
			}

			@Override
			public void onProgress(int requestId, VKRequest.VKProgressType progressType,
					long loaded, long total) {

			}

			@Override
			public void onError(int requestId, VKError error) {
				if (requestId == APPLYVKFRIENDS) {
					sendVKApplyFriendsMessage("2", "");
				} else if (requestId == REQUESTVKFRIENDSLIST) {
					sendVKRequestFriendsListMessage("");
				} else if (requestId == REQUESTVKINSTALLFRIENDSLIST) {
					Log.v(TAG, "OnRequsetInstallFriends======onError"
							+ error.toString());
					sendVKOnRequestInstallFriendsListMessage("");
				}
			}

			@Override
			public void onComplete(int requestId, VKResponse response) {
				String responseString;
				try {
					// Takes the JSON "response" value as text, for example [11,22] becomes
					// "[11,22]"; a missing key, a null value or a JSONException all give "".
					responseString = response.json.has("response") ?
							response.json.get("response") == null ? "" : response.json
								.get("response").toString() : "";
				} catch (JSONException e) {
					e.printStackTrace();
					responseString = "";
				}
				if (requestId == APPLYVKFRIENDS) {
					// Type "1" marks a successful invite, matching "2" in the failure branches.
					sendVKApplyFriendsMessage("1", responseString);
				} else if (requestId == REQUESTVKFRIENDSLIST) {
					sendVKRequestFriendsListMessage(responseString);
				} else if (requestId == REQUESTVKINSTALLFRIENDSLIST) {
					// strip the enclosing brackets of the returned list
					String result;
					if (!TextUtils.isEmpty(responseString)) {
						// Drops the first and last characters, so "[11,22]" becomes "11,22" before
						// it reaches the game.
						result = responseString.substring(1, responseString.length() - 1);
					} else {
						result = "";
					}
					Log.v(TAG, "OnRequsetInstallFriends======onComplete"
							+ requestId);
					sendVKOnRequestInstallFriendsListMessage(result);
				}
			}
		});

	}

	public boolean isInitVK() {
		return vkUtil != null;
	}

	public void onVKShare(final Activity activity, final String title,
			final String content, final String imgURL, final String contentLink) {
		Log.v(TAG, "onVKShare:===========");
		Log.v(TAG, "title|" + title);
		Log.v(TAG, "content|" + content);
		Log.v(TAG, "imgURL|" + imgURL);
		Log.v(TAG, "contentLink|" + contentLink);
		Log.v(TAG, "=============onShare end");
		VKShareManager.vk_title = title;
		VKShareManager.vk_imgUrl = imgURL;

		VKShareManager.vk_linkUrl = contentLink;
		VKShareManager.vk_linkDesc = content;
		// Without a live session only a login is started; the share is not sent by this call.
		if (isLoggedIn(activity)) {
			ShareVK();
		} else {
			vkUtil.vkLogin();
		}
	}

	private void ShareVK() {
		// Result codes sent to the game: "1" completed, "2" cancelled, "0" error.
		vkUtil.shareNetImage(vk_imgUrl, vk_linkDesc, vk_title, vk_linkUrl,
				new VKShareDialog.VKShareDialogListener() {

					@Override
					public void onVkShareComplete(int postId) {
						Log.v(TAG, "vkShare onVkShareComplete");
						sendVKShareMessage("1");
					}

					@Override
					public void onVkShareCancel() {
						Log.v(TAG, "vkShare onVkShareCancel");
						sendVKShareMessage("2");
					}

					@Override
					public void onVkShareError(VKError error) {
						Log.v(TAG, "vkShare onVkShareFailure");
						sendVKShareMessage("0");
					}
				});
	}

	private boolean isLoggedIn(final Activity activity) {
		Log.v(TAG, "isLoggedIn:===========" + "sLoggedIn()"
				+ VKSdk.isLoggedIn() + "currentToken()" + "||");

		// Needs both the SDK's logged-in flag and a successful session wake-up with this activity;
		// if either fails, the callers start a new login.
		if (VKSdk.isLoggedIn() && VKSdk.wakeUpSession(activity)) {
			return true;
		}

		return false;
	}

	/**
	 * Must be forwarded from the host activity so VkUtil can finish a login begun by vkLogin; both
	 * login callbacks are empty, so nothing is reported to the game from here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.v(TAG, "onActivityResult:===========");
		vkUtil.onActivityResult(requestCode, resultCode, data,
				new VkUtil.VKLoginCallback() {
					@Override
					public void vkLoginComplete(VKAccessToken vkAccessToken) {
						
					}
					
					@Override
					public void vkLoginError(VKError vkError) {
						
					}
				});
	}

	public void applyVkFriends(final Activity activity, final String title,
			final String content) {
		Log.v(TAG, "applyVkFriends:================");
		Log.v(TAG, "applyVkFriends:================");
		if (isLoggedIn(activity)) {
			// The invite result arrives later in the request callback under APPLYVKFRIENDS.
			vkUtil.invite(APPLYVKFRIENDS, content);
		} else {
			vkUtil.vkLogin();
		}
	}

	public void requestVkInstallFriendsList(final Activity activity) {

		if (isLoggedIn(activity)) {
			vkUtil.getAppUsers(REQUESTVKINSTALLFRIENDSLIST);
		} else {
			vkUtil.vkLogin();
		}
	}

	public void requestVkFriendsList(final Activity activity) {
		Log.v(TAG, "requestVkFriendsList:================" + activity
				+ "");
		// isLoggedIn runs here for logging and again in the branch below, so the session is woken
		// twice per call.
		Log.v(TAG, "requestVkFriendsList:================" + "isLoggedIn"
				+ isLoggedIn(activity));
		Log.v(TAG, "requestVkFriendsList:================" + "vkUtil" + vkUtil
				+ "");

		if (isLoggedIn(activity)) {
			Log.v(TAG, "requestVkFriendsList:================" + activity);
			vkUtil.getFriends(REQUESTVKFRIENDSLIST);
		} else {
			vkUtil.vkLogin();
		}
	}

	public void downLoadImgFile(final Activity activity,
			final String strImageName, final String strURL) {
		// Runs the download off the calling thread and returns at once; the result reaches the
		// game only through the callbacks.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Tools.downLoadPic(activity, strURL, strImageName,
						new Tools.DownLoadPicCallbackListener() {
							@Override
							public void onDownLoadSuccess(final String imgDirPath, final String imgFileName) {
								Log.w("appstore", "downLoadInternetPic===" + imgDirPath);
								Log.w("appstore", "downLoadInternetPic===" + imgFileName);
								Log.w("appstore", "downLoadInternetPic=1=1=" + imgDirPath
										+ imgFileName);
								// Type "0" means success here, unlike the share codes; the full
								// path joins directory and file name directly, so "/img/" plus
								// "a.png" gives "/img/a.png" only when the directory ends with a
								// separator.
								sendVKOnRequestDownLoadFileMessage("0", imgFileName, imgDirPath + imgFileName);
							}

							@Override
							public void onDownLoadFailure(String result) {
								Log.w("appstore", result);
								sendVKOnRequestDownLoadFileMessage("1", "", "");
							}
						});
			}
		}).start();
	}

	/**
	 * send vk-share message.
	 */
	private void sendVKShareMessage(String message) {
		// Finds the static vkShareResultCallBack(String) on the game activity class by name and
		// invokes it with a null receiver; any failure, such as a missing class or method, is
		// dropped without a log.
		try {
			Class<?> aclass = Class
					.forName("com.tortetro.anysdk.MainActivity");
			Method method = aclass.getMethod("vkShareResultCallBack",
					new Class[] { String.class });
			method.invoke(null, message);
		} catch (Exception e) {
		}

	}

	/**
	 * send vk-apply-friend message.
	 */
	private void sendVKApplyFriendsMessage(String type, String message) {
		// Same reflective pattern, calling vkApplyFriendsCallBack(String, String) with the type
		// code first and the data second; failures are only logged.
		try {
			Class<?> aclass = Class
					.forName("com.tortetro.anysdk.MainActivity");
			Method method = aclass.getMethod("vkApplyFriendsCallBack",
					new Class[] { String.class, String.class });
			method.invoke(null, type, message);
		} catch (Exception e) {
			Log.v(TAG, "Failure to VKApplyFriends=========================");
		}

	}

	/** send vkfriends-list. */
	private void sendVKRequestFriendsListMessage(String message) {
		try {
			Log.v(TAG, "send VKRequsetFriendsList========================="
					+ message);
			Class<?> aclass = Class
					.forName("com.tortetro.anysdk.MainActivity");
			Method method = aclass.getMethod("vkRequsetFriendsListCallBack",
					new Class[] { String.class });
			method.invoke(null, message);
		} catch (Exception e) {
			Log.v(TAG,
					"Failure to VKRequsetFriendsList=========================");
		}

	}

	/** send vk-ininstalled-friends-list to game. */
	private void sendVKOnRequestInstallFriendsListMessage(String message) {
		// The method name must match the game activity's static method exactly, including its
		// spelling; if it differs, the lookup throws and only the log line below records it.
		try {
			Class<?> aclass = Class
					.forName("com.tortetro.anysdk.MainActivity");
			Method method = aclass.getMethod(
					"vkOnRequsetInstallFriendsListCallBack",
					new Class[] { String.class });
			method.invoke(null, message);
		} catch (Exception e) {
			Log.v(TAG,
					"Failure to VKOnRequsetInstallFriendsList=========================");
		}

	}

	/** send vk-imge-file. */
	private void sendVKOnRequestDownLoadFileMessage(String type,
			String fileName, String fullPath) {
		// Passes type, file name and full path as three strings; failure sends "1" with two empty
		// strings.
		try {
			Class<?> aclass = Class
					.forName("com.tortetro.anysdk.MainActivity");
			Method method = aclass.getMethod(
					"vkOnRequsetDownLoadFileCallBack", new Class[] {
							String.class, String.class, String.class });
			method.invoke(null, type, fileName, fullPath);
		} catch (Exception e) {
			Log.v(TAG,
					"Failure to VKOnRequsetDownLoadFile=========================");
		}
	}
}

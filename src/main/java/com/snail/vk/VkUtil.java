/*
 * Wraps the VK Android SDK for a host activity: login with a fixed scope list, sharing one image
 * through the SDK share dialog, and a few API requests whose results go to a VKRequestCallback.
 * applicationInit runs once with a context. The constructor then keeps the activity and calls
 * ImageUtil.initUtil, so the progress dialog and download folder exist before shareNetImage. Login
 * results arrive through the host's activity result, which must be passed on to onActivityResult
 * here. Each request method stores its caller-given type in callType, and the shared
 * mRequestListener reports that field with every event.
 */
package com.snail.vk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKApiConst;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog.VKShareDialogListener;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

public class VkUtil extends Activity {
	private final String TAG = "VkUtil";

	/**
	 * Permissions requested by vkLogin.
	 */
	private final String[] sMyScope = new String[] { VKScope.FRIENDS,
			VKScope.WALL, VKScope.PHOTOS, VKScope.MESSAGES,
			VKScope.DOCS, VKScope.GROUPS };
	/**
	 * Source of the login context and of the fragment manager for the share dialog.
	 */
	private Activity mActivity;

	/**
	 * May be null; every listener method checks it before forwarding.
	 */
	private VKRequestCallback requestCallback;

	/**
	 * Stays -1 until a request method runs. It is a single field, so each event carries the type
	 * set by the most recent request call.
	 */
	private int callType = -1;

	/**
	 * ImageUtil.initUtil must run here, because shareNetImage calls ImageUtil.showDialog and that
	 * needs the dialog this call creates.
	 */
	public VkUtil(Activity activity, String strLoadingTitle,
			VKRequestCallback requestCallback) {
		mActivity = activity;
		ImageUtil.initUtil(mActivity, strLoadingTitle);
		this.requestCallback = requestCallback;
	}

	/**
	 * Static, so the SDK can be set up from a context before any VkUtil exists.
	 */
	public static void applicationInit(Context cxt) {
		VKSdk.initialize(cxt).withPayments();
	}

	/**
	 * The result comes back through the host activity's onActivityResult, which should call the
	 * four-argument onActivityResult below.
	 */
	public void vkLogin() {
		VKSdk.login(mActivity, sMyScope);
	}

	/**
	 * Builds and shows the VK share dialog with one PNG attachment; a failure is printed and
	 * reported to the listener as an error.
	 */
	private void shareImages(Bitmap bitmap, String strDescription,
			String strLinkUrl, String strLinkTitle,
			VKShareDialogListener vKShareDialogListener) {
		try {
			final VKShareDialogBuilder vkShareDialogBuilder = new VKShareDialogBuilder();
			// The dialog is added through the activity's fragment manager under the tag
			// "VK_SHARE_DIALOG".
			vkShareDialogBuilder
					.setText(strDescription)
					.setAttachmentImages(
							new VKUploadImage[] { new VKUploadImage(bitmap,
									VKImageParameters.pngImage()) })
					.setAttachmentLink(strLinkUrl, strLinkTitle)
					.setShareDialogListener(vKShareDialogListener)
					.show(mActivity.getFragmentManager(), "VK_SHARE_DIALOG");
		} catch (Exception e) {
			e.printStackTrace();
			// The listener is optional; without one, a failure is only printed.
			if (vKShareDialogListener != null) {
				vKShareDialogListener.onVkShareError(new VKError(VKError.VK_API_ERROR));
			}
		}

	}

	/**
	 * 分享本地图片
	 * 
	 * @param strImgPath
	 *            选择分享的图片 路径
	 * @param strDescription
	 *            分享图片的文字描述
	 * @param strLinkUrl
	 *            分享任务的连接建
	 * @param strLinkName
	 *            分享连接的地址
	 * */
	public void shareLocalImage(String strImgPath, String strDescription,
			String strLinkUrl, String strLinkName,
			VKShareDialogListener vKShareDialogListener) {
		try {
			Log.d(TAG, "========>" + "shareLocalImage");

			// Runs on the caller's thread, and the local file is left in place, unlike in
			// shareNetImage.
			Bitmap bitmap = ImageUtil.getBitmap(strImgPath);
			shareImages(bitmap, strDescription, strLinkUrl, strLinkName,
					vKShareDialogListener);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 分享网络图片
	 * 
	 * @param strImgUrl
	 *            选择分享的图片 地址
	 * @param strDescription
	 *            分享图片的文字描述
	 * @param strLinkUrl
	 *            分享任务的连接建
	 * @param strLinkName
	 *            分享连接的地址
	 * */
	public void shareNetImage(String strImgUrl, final String strDescription, final String strLinkUrl, final String strLinkName, final VKShareDialogListener vKShareDialogListener) {
		try {
			Log.d(TAG, "========>" + "shareNetImage");
			// Shown before the download starts; both listener methods dismiss it.
			ImageUtil.showDialog();
			ImageUtil.downLoadImage(strImgUrl, new DownLoadImageListener() {
				
				@Override
				public void OnDownLoadImageSuccess(String path) {
					ImageUtil.dismissDialog();
					Log.d(TAG, "imagepath is "+path);
					// Runs on the download thread, after the dialog has been dismissed.
					Bitmap bitmap = ImageUtil.getBitmap(path);
					shareImages(bitmap, strDescription, strLinkUrl, strLinkName,
							vKShareDialogListener);
					// The bitmap is already in memory, so the file is removed straight after the
					// dialog is built. A later share of the same URL then downloads it again,
					// because the cache check finds no file.
					ImageUtil.deleteBitmap(path);
				}
				
				@Override
				public void OnDownLoadImageFailure(String msg) {
					// Only the progress dialog is closed; the share listener is not told about the
					// failure.
					ImageUtil.dismissDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public interface VKLoginCallback {
		public void vkLoginComplete(VKAccessToken res);

		public void vkLoginError(VKError e);
	}

	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data, final VKLoginCallback callback) {
		// When VKSdk.onActivityResult returns false, the result goes to Activity's own handler and
		// the login callback is not used.
		if (!VKSdk.onActivityResult(requestCode, resultCode, data,
				new VKCallback<VKAccessToken>() {
					@Override
					public void onResult(VKAccessToken res) {
						// User passed Authorization
						callback.vkLoginComplete(res);
					}

					@Override
					public void onError(VKError error) {
						// User didn't pass Authorization
						callback.vkLoginError(error);
					}
				})) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Every method receives the callType stored by the request method that ran last, so the caller
	 * can tell which call the event answers.
	 */
	public interface VKRequestCallback {
		public void onComplete(final int callType, VKResponse response);

		public void onError(final int callType, VKError error);

		public void onProgress(final int callType,
				VKRequest.VKProgressType progressType, long loaded, long total);

		public void attemptFailed(final int callType, VKRequest request,
				int attemptNumber, int totalAttempts);
	}

	public void getFriends(int type) {
		try {
			Log.d(TAG, "========>" + "getFriends");
			callType = type;
			// Asks for the listed profile and photo fields for each friend; the response goes to
			// mRequestListener.
			VKRequest request = VKApi.friends().get(
					VKParameters
							.from(VKApiConst.FIELDS,
									"id,first_name,last_name,sex,photo_50,photo_100,photo_200,photo_400_orig"));
			request.executeWithListener(mRequestListener);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getAppUsers(int type) {
		try {
			Log.d(TAG, "========>" + "getAppUsers");
			callType = type;
			VKRequest request = VKApi.friends().getAppUsers(
					VKParameters.from(""));
			request.executeWithListener(mRequestListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void groupJoin(int type, String groupid) {
		try {
			Log.d(TAG, "========>" + "groupJoin");
			callType = type;
			// Names the API method by string, with the group id as "group_id"; groupLeave has the
			// same shape with "groups.leave".
			VKRequest request = new VKRequest("groups.join",
					VKParameters.from("group_id", groupid));
			request.executeWithListener(mRequestListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void groupLeave(int type, String groupid) {
		try {
			Log.d(TAG, "========>" + "groupLeave");
			callType = type;
			VKRequest request = new VKRequest("groups.leave",
					VKParameters.from("group_id", groupid));
			request.executeWithListener(mRequestListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void invite(int type, String userId) {
		try {
			Log.d(TAG, "========>" + "invite");
			callType = type;
			// Only user_id comes from the caller; the text, type, name, key and separate values
			// are fixed.
			VKRequest request = new VKRequest("apps.sendRequest", VKParameters.from("user_id",
                            userId, "text", "wow", "type", "request", "name", "name", "key",
                            "_brainfucker", "separate", true));
			request.executeWithListener(mRequestListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One listener shared by all request methods. It logs each event, then forwards it along with
	 * the current callType.
	 */
	VKRequest.VKRequestListener mRequestListener = new VKRequest.VKRequestListener() {
		@Override
		public void onComplete(final VKResponse response) {
			Log.d(TAG, "========>" + "onComplete: " + response.json.toString());
			if (requestCallback != null) {
				requestCallback.onComplete(callType, response);
			}
		}
		@Override
		public void onError(final VKError error) {
			Log.d(TAG, "========>" + "onError: " + error.toString());
			if (requestCallback != null) {
				requestCallback.onError(callType, error);
			}
		}
		@Override
		public void onProgress(final VKRequest.VKProgressType progressType,
				final long loaded, final long total) {
			Log.d(TAG, "========>" + "onProgress: progressType " + progressType
					+ ", " + loaded + ", " + total);
			if (requestCallback != null) {
				requestCallback.onProgress(callType, progressType, loaded, total);
			}
		}
		@Override
		public void attemptFailed(final VKRequest request,
				final int attemptNumber, final int totalAttempts) {
			// The log text says "onError" even though this reports a failed attempt, with its
			// number and the total.
			Log.d(TAG, "========>"
					+ "onError: Attempt " + attemptNumber + ", " + totalAttempts);
			if (requestCallback != null) {
				requestCallback.attemptFailed(callType, request, attemptNumber,
						totalAttempts);
			}
		}
	};

}

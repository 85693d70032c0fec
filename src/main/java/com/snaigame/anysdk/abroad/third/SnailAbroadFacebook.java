package com.snaigame.anysdk.abroad.third;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

/**
 * facebook分享，由SnailAbroadUpdater反射调用
 */
public class SnailAbroadFacebook {

	private static final String TAG = "SnailAbroadFacebook";
	/**
	 * Shared state is static. Share calls made before initFacebookShare only log an error.
	 */
	private static CallbackManager mCallbackManager = null;
	private static ShareDialog mShareDialog = null;

	/**
	 * 初始化facebook分享
	 */
	public static void initFacebookShare(Activity activity) {
		// Each call replaces both objects, so results go to the callback of the latest dialog.
		mCallbackManager = CallbackManager.Factory.create();
		mShareDialog = new ShareDialog(activity);
		// Success, cancel and error are only logged, and nothing is returned to the game.
		mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				Log.d(TAG, "facebook share success, postId=" + result.getPostId());
			}

			@Override
			public void onCancel() {
				Log.d(TAG, "facebook share cancel");
			}

			@Override
			public void onError(FacebookException error) {
				Log.e(TAG, "facebook share error", error);
			}
		});
	}

	/**
	 * facbook本地图片分享
	 */
	public static void shareFacebookLocalImage(String filepath) {
		// decodeFile gives null for a missing or unreadable file, which is logged and not shared.
		Bitmap bitmap = BitmapFactory.decodeFile(filepath);
		if (mShareDialog == null || bitmap == null) {
			Log.e(TAG, "shareFacebookLocalImage: not initialised or no image at " + filepath);
			return;
		}
		SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
		mShareDialog.show(new SharePhotoContent.Builder().addPhoto(photo).build());
	}

	/**
	 * facebook链接网址分享
	 */
	public static void shareFacebookLinkUrl(String linkUrl) {
		if (mShareDialog == null) {
			Log.e(TAG, "shareFacebookLinkUrl: not initialised");
			return;
		}
		// linkUrl is parsed as it is, without any check.
		mShareDialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(linkUrl)).build());
	}

	/**
	 * 分享结果回调
	 */
	public static void onActivityResultFacebook(int requestCode, int resultCode, Intent data) {
		// The activity must forward its onActivityResult here, or the share callback never runs.
		if (mCallbackManager != null) {
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
}

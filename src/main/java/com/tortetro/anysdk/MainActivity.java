package com.tortetro.anysdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.evsavia.conquest.BuildConfig;
import com.pelverel.message.SnailAnySDKForUnity;
import com.pelverel.message.UnityOnMessage;
import com.tortetro.abroad.SnailAbroadUpdater;
import com.tortetro.sdk.VKShareManager;

/**
 * 游戏主Activity：承载Unity，启动闪屏，绑定平台Handler并初始化SDK
 */
public class MainActivity extends AnySDKBaseActivity {

	private static final String TAG = "MainActivity";
	/** 海外版（渠道 wai）使用海外的下单事件 */
	public static boolean mSnailAbroad = "wai".equals(BuildConfig.FLAVOR);
	/**
	 * Handle for the static Unity entry points. It is null before onCreate and after this
	 * activity's onDestroy.
	 */
	private static MainActivity mInstance = null;
	private PlatformHandler mPlatformHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		UnitySplashSDK.getInstance().onCreate(mUnityPlayer);
		// On the main looper, so requests sent from any thread are handled on the UI thread. It
		// must exist before bindActivity, which takes it.
		mPlatformHandler = new PlatformHandler(this, Looper.getMainLooper());
		SnailAbroadUpdater.bindActivity(this, mPlatformHandler);
		SnailAbroadUpdater.abroadInitSDK(SnailAnySDKForUnity.getInstance(), String.valueOf(BuildConfig.DEBUG));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SnailAbroadUpdater.unbindActivity();
		// Cleared only if it still points here, so a newer instance created before this one's
		// onDestroy keeps its handle.
		if (mInstance == this) {
			mInstance = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to VK only once it is initialized.
		if (VKShareManager.getInstance().isInitVK()) {
			VKShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 关闭闪屏（Unity调用）
	 */
	public static void hideSplash() {
		// Does nothing before onCreate or after onDestroy.
		if (mInstance != null) {
			UnitySplashSDK.getInstance().onDestory(mInstance.mUnityPlayer);
		}
	}

	public static void login() {
		sendRequest(PlatformHandler.REQ_LOGIN, new Bundle());
	}

	public static void logout() {
		sendRequest(PlatformHandler.REQ_LOGOUT, new Bundle());
	}

	public static void switchAccount() {
		sendRequest(PlatformHandler.REQ_SWITCHACCOUNT, new Bundle());
	}

	public static void pay(String serial, String productId, int amount, float price, String productName, String desc,
			String userId, String fontURL, String backURL, String token, String channelOrder, String signature,
			String extra) {
		// The key names and types are part of the request: amount is an int and price a float.
		// Whoever reads the message must use the same ones.
		Bundle bundle = new Bundle();
		bundle.putString("serial", serial);
		bundle.putString("productId", productId);
		bundle.putInt("amount", amount);
		bundle.putFloat("price", price);
		bundle.putString("productName", productName);
		bundle.putString("desc", desc);
		bundle.putString("userId", userId);
		bundle.putString("fontURL", fontURL);
		bundle.putString("backURL", backURL);
		bundle.putString("token", token);
		bundle.putString("channelOrder", channelOrder);
		bundle.putString("signature", signature);
		bundle.putString("extra", extra);
		sendRequest(PlatformHandler.REQ_PAYPRODUCT, bundle);
	}

	public static void createOrder(String serverID, String accountID, String extra) {
		Bundle bundle = new Bundle();
		bundle.putString("serverID", serverID);
		bundle.putString("accountID", accountID);
		bundle.putString("extra", extra);
		sendRequest(PlatformHandler.REQ_ORDER, bundle);
	}

	public static void createOrderNew(String serverID, String accountID, float price, String extra) {
		Bundle bundle = new Bundle();
		bundle.putString("serverID", serverID);
		bundle.putString("accountID", accountID);
		bundle.putFloat("price", price);
		bundle.putString("extra", extra);
		sendRequest(PlatformHandler.REQ_ORDER_NEW, bundle);
	}

	private static void sendRequest(int what, Bundle bundle) {
		// Calls made before onCreate or after onDestroy are logged and dropped, not queued.
		if (mInstance == null || mInstance.mPlatformHandler == null) {
			Log.e(TAG, "sendRequest " + what + " before MainActivity is created");
			return;
		}
		// obtainMessage ties the message to this handler, so sendMessage delivers it there.
		Message msg = mInstance.mPlatformHandler.obtainMessage(what);
		msg.setData(bundle);
		mInstance.mPlatformHandler.sendMessage(msg);
	}

	/**
	 * VK分享结果：1 成功，2 取消，0 失败
	 */
	public static void vkShareResultCallBack(String result) {
		// The first argument names the message Unity receives. The array passes the values in this
		// order.
		UnityOnMessage.getInstance().onSendUnityMessage("vkShareResultCallBack", new Object[]{result});
	}

	public static void vkApplyFriendsCallBack(String type, String message) {
		UnityOnMessage.getInstance().onSendUnityMessage("vkApplyFriendsCallBack", new Object[]{type, message});
	}

	public static void vkRequsetFriendsListCallBack(String message) {
		UnityOnMessage.getInstance().onSendUnityMessage("vkRequsetFriendsListCallBack", new Object[]{message});
	}

	public static void vkOnRequsetInstallFriendsListCallBack(String message) {
		UnityOnMessage.getInstance().onSendUnityMessage("vkOnRequsetInstallFriendsListCallBack", new Object[]{message});
	}

	public static void vkOnRequsetDownLoadFileCallBack(String type, String fileName, String fullPath) {
		UnityOnMessage.getInstance().onSendUnityMessage("vkOnRequsetDownLoadFileCallBack", new Object[]{type, fileName, fullPath});
	}
}

package com.tortetro.joinutil;

import android.app.Activity;

import com.tortetro.abroad.SnailAbroadUpdater;

/**
 * Forwards the game's requests by reflection to com.tortetro.joinutil.SnailAnySDKMain, like
 * com.tortetro.abroad.SnailAbroadAnySDKUser. Each call builds a fresh instance of that class.
 */
public class SnailAnySDKUser {

	public static final String TAG = "SnailAnySDKUser";
	private static SnailAnySDKUser mSnailAnySDKUser = null;
	/**
	 * Each call makes a new instance, so nothing the target keeps in fields survives between
	 * calls.
	 */
	private String className = "com.tortetro.joinutil.SnailAnySDKMain";

	public static SnailAnySDKUser getInstance() {
		if (mSnailAnySDKUser == null) {
			mSnailAnySDKUser = new SnailAnySDKUser();
		}
		return mSnailAnySDKUser;
	}

	public void callLoginFunction(Activity context) {
		callActivityMethod("callLogin", context);
	}

	public void callLogoutFunction(Activity context) {
		callActivityMethod("callLogout", context);
	}

	public void callSwitchAccountFunction(Activity context) {
		callActivityMethod("callSwitchAccount", context);
	}

	public void callExitGameFunction(Activity context) {
		callActivityMethod("callExitGameSDK", context);
	}

	public void callPayFunction(Activity context, String serial, String productId, int amount, float price,
			String productName, String desc, String userId, String fontURL, String backURL, String token,
			String channelOrder, String signature, String extra) {
		// Reflection matches on these exact types: int.class and float.class, not Integer or
		// Float. Any mismatch means the method is not found.
		Class<?>[] cs = { Activity.class, String.class, String.class, int.class, float.class, String.class, String.class,
				String.class, String.class, String.class, String.class, String.class, String.class, String.class };
		// Values are boxed here, and their order must follow cs.
		Object[] os = { context, serial, productId, amount, price, productName, desc, userId, fontURL, backURL, token,
				channelOrder, signature, extra };
		SnailAbroadUpdater.reflectInvoke(className, "callPay", false, cs, os);
	}

	/**
	 * 创建订单：callCreateOrderNo的7个位置依次是 服务器ID、账号ID、商品ID、价格、价格文本、货币、额外参数，请求中没有的填""
	 */
	public void callCreateOrderNoFunction(Activity context, String serverID, String accountID, String extra) {
		// With no price, the price position also gets "".
		callCreateOrderNo(context, serverID, accountID, "", extra);
	}

	public void callCreateOrderNoFunctionNew(Activity context, String serverID, String accountID, float price, String extra) {
		// String.valueOf(float): 4.99f gives "4.99", and 100f gives "100.0".
		callCreateOrderNo(context, serverID, accountID, String.valueOf(price), extra);
	}

	private void callCreateOrderNo(Activity context, String serverID, String accountID, String price, String extra) {
		Class<?>[] cs = { Activity.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class };
		// Nulls become "" for the three passed values. Product ID, price text and currency always
		// go as "".
		Object[] os = { context, emptyIfNull(serverID), emptyIfNull(accountID), "", price, "", "", emptyIfNull(extra) };
		SnailAbroadUpdater.reflectInvoke(className, "callCreateOrderNo", false, cs, os);
	}

	private void callActivityMethod(String methodName, Activity context) {
		SnailAbroadUpdater.reflectInvoke(className, methodName, false, new Class<?>[] { Activity.class }, new Object[] { context });
	}

	private static String emptyIfNull(String value) {
		return value == null ? "" : value;
	}
}

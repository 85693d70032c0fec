package com.tortetro.anysdk.abroad;

import android.app.Activity;

import com.tortetro.sdk.CPlatformSupport;

/**
 * 海外SDK代理，由SnailAbroadUpdater反射调用
 */
public class SnailAbroadProxy {

	/**
	 * 悬浮窗的显示(1)/隐藏(0)
	 */
	public static void controlOverseaFloatView(Activity activity, int status) {
		// Looked up by name, so the name and parameter types must stay as they are.
		CPlatformSupport.controlBillingFloatView(activity, status);
	}

	/**
	 * 清除蜗牛账号
	 */
	public static void cleanSnailAccount(Activity activity) {
		CPlatformSupport.cleanSnailAccount(activity);
	}
}

/*
 * Runs SDK user requests (login, logout, account switch, pay, order creation) on its looper's
 * thread. It reads each request's arguments from the message's data Bundle and calls the
 * SnailAnySDKUser singleton with the Activity given at construction.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tortetro.joinutil.SnailAnySDKUser;

public class PlatformHandler extends Handler {

	/**
	 * The codes are distinct powers of two, but the switch matches exact values only, so a
	 * combined value such as 12 hits no case and is ignored.
	 */
	public static final int REQ_LOGIN = 1;
	public static final int REQ_LOGOUT = 2;
	public static final int REQ_SWITCHACCOUNT = 8;// 切换帐号
	public static final int REQ_PAYPRODUCT = 4;//充值
	public static final int REQ_ORDER = 16;//创建订单
	public static final int REQ_ORDER_NEW = 32; //创建订单（新）
	private static final String TAG = "PlatformHandler";

	private Activity mActivity = null;


	public PlatformHandler(Activity activity, Looper looper) {
		super(looper);
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try{
			super.handleMessage(msg);
			// getData creates an empty Bundle when none was set. Missing keys then read as null
			// strings and zero numbers.
			Bundle bundle = msg.getData();
			switch (msg.what) {
				case REQ_LOGIN: {
					SnailAnySDKUser.getInstance().callLoginFunction(mActivity);
					Log.d(TAG, "======================================   end login  =========================================");
					break;
				}

				case REQ_LOGOUT: {
					SnailAnySDKUser.getInstance().callLogoutFunction(mActivity);
					Log.d(TAG, "======================================   end logout"  + "  =========================================");
					break;
				}

				case REQ_SWITCHACCOUNT: {
					SnailAnySDKUser.getInstance().callSwitchAccountFunction(mActivity);
					Log.d(TAG, "======================================   end switchAccount"  + "  =========================================");
					break;
				}

				case REQ_PAYPRODUCT: {
					// Keys must match the sender's. A missing amount becomes 0 and a missing price
					// becomes 0.0f.
					SnailAnySDKUser.getInstance().callPayFunction(mActivity,bundle.getString("serial"),
							bundle.getString("productId"),bundle.getInt("amount"),bundle.getFloat("price"),
							bundle.getString("productName"), bundle.getString("desc"),bundle.getString("userId"),
							bundle.getString("fontURL"), bundle.getString("backURL"),bundle.getString("token"),
							bundle.getString("channelOrder"), bundle.getString("signature"), bundle.getString("extra"));
					Log.d(TAG, "======================================   end pay"  + "  =========================================");
					break;
				}

				case REQ_ORDER:
				{
					// The accountID key supplies the account argument.
					SnailAnySDKUser.getInstance().callCreateOrderNoFunction(mActivity, bundle.getString("serverID"),bundle.getString("accountID"),bundle.getString("extra") );
					Log.d(TAG, "======================================   end createOrder"  + "  =========================================");
					break;
				}
				case REQ_ORDER_NEW:
				{
					SnailAnySDKUser.getInstance().callCreateOrderNoFunctionNew(mActivity, bundle.getString("serverID"),bundle.getString("accountID"),bundle.getFloat("price"),bundle.getString("extra") );
					Log.d(TAG, "======================================   end createOrder"  + "  =========================================");
					break;
				}
			}
		} 
		catch (Exception e){
			// Any exception from an SDK call is logged here rather than thrown out of the
			// handler's looper.
			Log.e(TAG, "handleMessage error ",e);
		}
		
	}
}

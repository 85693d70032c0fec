package com.tortetro.abroad;

import android.app.Activity;

import com.tortetro.joinutil.SnailAnySDKListener;

/**
 * Forwards calls by reflection to com.tortetro.joinutil.SnailAnySDKMain. Because isStatic is
 * false, each call builds a fresh instance of that class, so no state is kept between calls.
 */
public class SnailAbroadAnySDKUser {

	public static final String TAG = "SnailAbroadAnySDKUser";
	private static SnailAbroadAnySDKUser mSnailAbroadAnySDKUser = null;
	private String className = "com.tortetro.joinutil.SnailAnySDKMain";


	/**
	 * Creates the single instance lazily on the first call, without locking.
	 */
	public static  SnailAbroadAnySDKUser getInstance() {
		if (mSnailAbroadAnySDKUser == null) {
			mSnailAbroadAnySDKUser = new SnailAbroadAnySDKUser();
		}
		return mSnailAbroadAnySDKUser;
	}
	
	public void callAbroadInitFunction(Activity context,SnailAnySDKListener snailAnySDKListener,String torteTroKey) {

		// getDeclaredMethod matches on exact parameter types, so paramTypes must list the target's
		// declared types in the same order as the values in args.
		Class<?>[] paramTypes = { Activity.class,SnailAnySDKListener.class,String.class};
		Object[] args = { context,snailAnySDKListener,torteTroKey};

		SnailAbroadUpdater.reflectInvoke(className, "callInit", false,paramTypes, args);
	}
	
	/**
	 * @param context
	 * 	上下文
	 * @param serverID
	 * 	服务器ID
	 * @param snailAccountID
	 * @param productId
	 * @param productPrice
	 * @param productName
	 * @param productCurrency
	 * @param extra  额外的参数（其中包含roleID,roleName和serverName）
	 * 	
	 */
	public void callAbroadCreateOrderNoFunction(Activity context, String serverID, String snailAccountID, String productId, String productPrice, String productName, String productCurrency, String extra) {
		// Null server, account and extra strings become "" before forwarding. The product fields
		// are passed on unchanged, including null.
		if (null == serverID) {
			serverID = "";
		}
		if (null == snailAccountID) {
			snailAccountID = "";
		}
		if (null == extra) {
			extra = "";
		}
		Class<?>[] paramTypes = { Activity.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class};
		Object[] args = { context, serverID, snailAccountID,productId,productPrice,productName,productCurrency, extra};
		
		
		SnailAbroadUpdater.reflectInvoke(className, "callCreateOrderNo", false,paramTypes, args);		
	}
	
	public void callAbroadVipLevelUpFunction(Activity context,int vipLevel, String roleID, String roleName, String serverID, String serverName, String extra) {
		if (null == roleID) {
			roleID = "";
		}
		
		if (null == roleName) {
			roleName = "";
		}
		
		if (null == serverID) {
			serverID = "";
		}
		
		if (null == serverName) {
			serverName = "";
		}
		
		if (null == extra) {
			extra = "";
		}
		Class<?>[] paramTypes = { Activity.class,int.class, String.class, String.class, String.class, String.class,String.class};
		// vipLevel is boxed into an Integer here but looked up as int.class; Method.invoke unboxes
		// it.
		Object[] args = { context,vipLevel, roleID, roleName,serverID,serverName,extra};
		SnailAbroadUpdater.reflectInvoke(className, "callVipLevelUp", false,paramTypes, args);
	}
}

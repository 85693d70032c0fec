/*
 * Static facade over optional overseas SDK classes, each reached by name through reflection, so a
 * class missing from the build only prints a stack trace. bindActivity stores the Activity and
 * Handler that most wrappers read at call time, and unbindActivity clears them. Bind before
 * calling, because abroadCreateOrder posts to the stored Handler. Every route ends in
 * reflectInvoke, which resolves the class and its declared method, invokes it statically or on a
 * new instance, and returns the result, or null on failure.
 */
package com.tortetro.abroad;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.tortetro.joinutil.SnailAnySDKListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SnailAbroadUpdater {
	
	/**
	 * Read when each wrapper runs, so a call made before bindActivity or after unbindActivity
	 * passes null. abroadDownloadObb takes its own Activity instead.
	 */
	private static Activity mActivity = null;
	/**
	 * Used only by abroadCreateOrder, which posts its order call to this handler's thread.
	 */
	private static Handler mHandler = null; 
	
	public static void bindActivity(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}
	
	public static void unbindActivity() {
		mActivity = null;
		mHandler = null;
	}

	/**
	 * 设置海外版系统语言
	 */
	public static void setSystemLanguage() {
		reflectInvoke("com.tortetro.anysdk.abroad.language.SnailLanguage", "setSystemLanguge", true,new Class<?>[] { Activity.class }, new Object[] { mActivity });
	}
	
	/**
	 * 获取系统语言（国际版返回）
	 */
	public static String getSystemLanguage() {
		// language is null when the class or method is missing, when the call throws, or when the
		// method returns null. All these cases fall back to the default below.
		Object language =  reflectInvoke("com.tortetro.anysdk.abroad.language.SnailLanguage", "getSystemLanguage",true,new Class<?>[] { Activity.class }, new Object[] { mActivity });
		
		String result = language != null ? language.toString() : null;
		
		if (result == null) {
			// Default used whenever reflection gives no value.
			result = "zh_US";
		}
		return result;
	}
	/**
	 * @param language 语言
	 */
	public static void setBillingLanguage(int language) {
		// language is autoboxed into the args array. paramTypes must say int.class, not
		// Integer.class, for getDeclaredMethod to match a primitive parameter, and invoke unboxes
		// it again.
		reflectInvoke("com.tortetro.anysdk.abroad.language.SnailLanguage", "setBillingLanguage", true,new Class<?>[] { Activity.class , int.class}, new Object[] { mActivity , language});
		
	
	}
	
	/**
	 * 解锁google成就
	 * @param achievementId
	 */
	public static void unLockGoogleAward(String achievementId) {
		// A static call with no Activity. achievementId is passed as given, including null.
		reflectInvoke("com.snaigame.anysdk.abroad.third.SnailAbroadGoogle", "unLockGoogleAward", true,new Class<?>[] {String.class}, new Object[] {achievementId});
	}

	/**
	 * 显示google成就仓库
	 */
	public static void onShowAchievements() {
		reflectInvoke("com.snaigame.anysdk.abroad.third.SnailAbroadGoogle", "onShowAchievements", true,new Class<?>[] {Activity.class}, new Object[] {mActivity});
	}
	
	 /**
     * 初始化facebook分享
     */
    public static void initFacebookShare() {
        reflectInvoke("com.snaigame.anysdk.abroad.third.SnailAbroadFacebook", "initFacebookShare", true,new Class<?>[] {Activity.class}, new Object[] {mActivity});
    }
	
    /**
     * facbook本地图片分享
     * @param filepath 本地路径
     */
    public static void shareFacebookLocalImage(String filepath) {
        reflectInvoke("com.snaigame.anysdk.abroad.third.SnailAbroadFacebook", "shareFacebookLocalImage", true,new Class<?>[] {String.class}, new Object[] {filepath});
    }

    /**
     * facebook链接网址分享
     * @param linkUrl 网址
     */
    public static void shareFacebookLinkUrl(String linkUrl) {
        reflectInvoke("com.snaigame.anysdk.abroad.third.SnailAbroadFacebook", "shareFacebookLinkUrl", true,new Class<?>[] {String.class}, new Object[] {linkUrl});
    }
    
    /**
     * 回调，用于分享facebook回调
     */
    public static void onActivityResultFacebook(int requestCode, int resultCode, Intent data) {
        reflectInvoke("com.snaigame.anysdk.abroad.third.SnailAbroadFacebook", "onActivityResultFacebook", true,new Class<?>[] {int.class,int.class,Intent.class}, new Object[] {requestCode, resultCode, data});    	
    }
    
	/**
	 * 跨国调用的初始化接口方法，以下步骤类似国内
	 * @param snailAnySDKListener 初始化监听
	 */
    public static void abroadInitSDK(SnailAnySDKListener snailAnySDKListener, String torteTroKey){
    	// Runs on the caller's thread with whatever Activity is bound at that moment.
    	SnailAbroadAnySDKUser.getInstance().callAbroadInitFunction(mActivity,snailAnySDKListener,torteTroKey);
    }
	
	/**
	 * 创建海外订单
	 * @param serverID
	 *  服务器
	 * @param extra
	 *  额外参数（其中包含roleID,roleName和serverName）
	 */
	public static void abroadCreateOrder(String serverID, String snailAccountID, String productId, String productPrice, String productName, String productCurrency, String extra) {
		
		// Final copies let the anonymous Runnable capture the arguments.
		final String extra_ = extra;
		final String snailAccountID_ = snailAccountID;
		final String serverID_ = serverID;
		final String productId_ = productId;
		final String productPrice_ = productPrice;
		final String productName_ = productName;
		final String productCurrency_ = productCurrency;
		// Posting makes this method return at once while the order call runs later on the
		// Handler's looper thread. It throws NullPointerException if no Handler is bound.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// mActivity is read when the Runnable runs, not when it is posted, so an unbind in
				// between passes null.
				SnailAbroadAnySDKUser.getInstance().callAbroadCreateOrderNoFunction(mActivity, serverID_, snailAccountID_,productId_,productPrice_,productName_,productCurrency_, extra_);
			}
		});
	}

	/**
	 * @param vipLevel
	 * @param roleID
	 * @param roleName
	 * @param serverID
	 * @param serverName
	 * @param extra
	 */
	public static void abroadCollectVipLevelUp(int vipLevel, String roleID, String roleName, String serverID, String serverName, String extra){
		// Runs synchronously, unlike abroadCreateOrder.
		SnailAbroadAnySDKUser.getInstance().callAbroadVipLevelUpFunction(mActivity,vipLevel, roleID, roleName,serverID,serverName, extra);
	}
	
	/**
	 * 用于管理悬浮窗的显示/隐藏
	 * @param status 状态值
	 */
	public static void controlOverseaFloatView(int status) {
		reflectInvoke("com.tortetro.anysdk.abroad.SnailAbroadProxy", "controlOverseaFloatView", true,new Class<?>[] {Activity.class, int.class}, new Object[] {mActivity, status});
	}

	/**
	 * 清除蜗牛账号
	 */
	public static void cleanSnailAccount(){
		reflectInvoke("com.tortetro.anysdk.abroad.SnailAbroadProxy", "cleanSnailAccount", true,new Class<?>[] {Activity.class}, new Object[] {mActivity});
	}
	
	/**
	 * 下载obb，用于海外SDK,并解压
	 */
	public static void abroadDownloadObb(Activity activity){
		// Uses the Activity argument rather than the bound one, so it works before bindActivity.
		reflectInvoke("com.tortetro.anysdk.abroad.SnailDownloadObb", "downLoadObb", true,new Class<?>[] {Activity.class}, new Object[] {activity});
	}

	/**
	 * 反射
	 * 
	 * @param className
	 *            反射类名全路径
	 * @param methodName
	 *            方法名
	 * @param isStatic
	 *            是否是静态
	 * @param paramTypes
	 *            反射方法参数类型
	 * @param args
	 *            参数对象
	 * @return Object 返回值
	 */
	public static Object reflectInvoke(String className, String methodName, boolean isStatic, Class<?>[] paramTypes, Object[] args) {
		// Stays null for void targets and for every caught failure, so a caller can't tell these
		// apart from a null return.
		Object result = null;
	
		try {
			Class<?> myClass = Class.forName(className);
			// getDeclaredMethod finds methods of any visibility declared on this exact class, but
			// not inherited ones. Types must match exactly, so int.class and Integer.class differ.
			Method myMethod = myClass.getDeclaredMethod(methodName, paramTypes);
			if (isStatic) {
				result = myMethod.invoke(null, args);
			} 
			else {
				// Needs an accessible no-argument constructor. A new instance is built for every
				// call, so no state on it outlives the call.
				Object instance = myClass.newInstance();
				result = myMethod.invoke(instance, args);
			}
		} 
		catch (ClassNotFoundException e) {
			// Each listed failure is only printed and never rethrown. Unchecked exceptions outside
			// these catches, such as a NullPointerException, still propagate.
			e.printStackTrace();
		} 
		catch (NoSuchMethodException e) {
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) {
			e.printStackTrace();
		} 
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
		catch (InvocationTargetException e) {
			// Wraps an exception thrown inside the target method itself.
			e.printStackTrace();
		} 
		catch (InstantiationException e) {
			e.printStackTrace();
		}
		return result;
	}
}

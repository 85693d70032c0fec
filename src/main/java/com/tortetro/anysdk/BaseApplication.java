/*
 * Carries the app-wide startup work for SnailApplication. attachBaseContext installs MultiDex when
 * the manifest asks for it and runs an attach hook. onCreate runs three SDK initialisers and a
 * create hook, and onTerminate runs a terminate hook. All of these are reached through
 * ApplicationUtils, so a missing class or a failing call is printed and the next step still runs.
 */
package com.tortetro.anysdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

public class BaseApplication{

	private static final String TAG = "BaseApplication";
	private static BaseApplication mBaseApplication = null;
	private static Application mApplication = null;
	
	public static BaseApplication getInstance(Context context) {
		// Every call overwrites the stored Application with the latest context. A context that is
		// not an Application fails the cast with ClassCastException.
		mApplication = (Application) context;
		if (mBaseApplication == null) {
			mBaseApplication = new BaseApplication();
		}
		return mBaseApplication;
	}
	
	/**
	 * Runs SnailApp.initialize, VkUtil.applicationInit, then insertSysNativeLib, then the manifest-gated
	 * onApplicationCreate hook. A failure in one step is only printed and does not stop the later
	 * steps.
	 */
	public void onCreate() {
		// One argument list is shared by all three initialisers, and each receives the application
		// context.
		Class<?>[] cs = {Context.class};
		Object[]  os ={mApplication.getApplicationContext()};
		ApplicationUtils.mobilesdkReflect("com.snail.SnailApp", "initialize", cs, os);
		ApplicationUtils.mobilesdkReflect("com.snail.vk.VkUtil", "applicationInit", cs, os);
		ApplicationUtils.mobilesdkReflect("com.tortetro.navigation.sohotfix.SoHotFixManager", "insertSysNativeLib", cs, os);
		
		// The Application_onCreate meta-data flag gates the call to
		// CPlatformSupport.onApplicationCreate.
		Bundle localBundle = new Bundle();
		localBundle.putString("Application_Method_Name", "Application_onCreate");
		localBundle.putString("AnySdk_Method_Name", "onApplicationCreate");
		ApplicationUtils.anysdkReflect(mApplication,localBundle);
	}
	
	public void onTerminate() {
		Bundle localBundle = new Bundle();
		localBundle.putString("Application_Method_Name", "Application_onTerminate");
		localBundle.putString("AnySdk_Method_Name", "onApplicationTerminate");
		ApplicationUtils.anysdkReflect(mApplication,localBundle);
	}
	
	//在 attachBaseContext 中加载MultiDex
	public void attachBaseContext() {
		ApplicationInfo ai;
		try {
			ai = mApplication.getPackageManager().getApplicationInfo(mApplication.getPackageName(), PackageManager.GET_META_DATA);
			// Need_Multidex defaults to false. MultiDex.install runs here so that classes in
			// secondary dex files can load before onCreate.
			Boolean isNeedMultiDex = ai.metaData.getBoolean("Need_Multidex",false);
			if (isNeedMultiDex) {
				MultiDex.install(mApplication);
			}
		} 
		catch (Exception e) {
			// Catches a missing package entry or null metaData. It logs at verbose level only, and
			// the attach hook below still runs.
			Log.v(TAG, "获取MultiDex失败！");
		}
		
		Bundle localBundle = new Bundle();
		localBundle.putString("Application_Method_Name", "Application_onAttach");
		localBundle.putString("AnySdk_Method_Name", "onAttachBaseContext");
		ApplicationUtils.anysdkReflect(mApplication,localBundle);
	}
}

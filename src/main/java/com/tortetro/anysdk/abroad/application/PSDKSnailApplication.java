/*
 * Application subclass that forwards three lifecycle callbacks to the shared BaseApplication
 * object, always calling the PSDKApplication version first and then the matching BaseApplication
 * method, with this application passed to getInstance.
 */
package com.tortetro.anysdk.abroad.application;

import android.content.Context;

import com.tortetro.anysdk.BaseApplication;

import tw.com.mycard.sdk.libs.PSDKApplication;

public class PSDKSnailApplication extends PSDKApplication{
	
    @Override  
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BaseApplication.getInstance(this).attachBaseContext();
    }

	@Override
	public synchronized void onCreate() {
		super.onCreate();
		BaseApplication.getInstance(this).onCreate();
	
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
		BaseApplication.getInstance(this).onTerminate();
	
	}
}

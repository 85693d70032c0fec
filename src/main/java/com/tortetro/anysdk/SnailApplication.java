/*
 * Application subclass that hands onCreate, onTerminate and attachBaseContext to BaseApplication
 * after each superclass call, passing itself as the context.
 */
package com.tortetro.anysdk;

import android.app.Application;
import android.content.Context;

public class SnailApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		BaseApplication.getInstance(this).onCreate();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		BaseApplication.getInstance(this).onTerminate();
	}
	
	@Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so MultiDex is installed first.
        super.attachBaseContext(base);
        BaseApplication.getInstance(this).attachBaseContext();
    }
}

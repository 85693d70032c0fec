/*
 * Calls static methods by class and method name through reflection and prints any failure instead
 * of throwing it. anysdkReflect runs only when a manifest meta-data flag is on.
 */
package com.tortetro.anysdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;

public class ApplicationUtils {

	public static String TAG = "ApplicationUtils";
	
	/**
	 * 按Manifest中的开关反射调用CPlatformSupport中的方法
	 * @param app
	 * @param bundle 包含Application_Method_Name和AnySdk_Method_Name
	 */
	public static void anysdkReflect(Application app, Bundle bundle) {
		// Both keys are filled by BaseApplication. A missing key gives null.
		String switchName = bundle.getString("Application_Method_Name");
		String methodName = bundle.getString("AnySdk_Method_Name");
		try {
			//1.获取ManifestXML中的数据
			ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // A missing flag reads as false. If the manifest has no meta-data, metaData is null,
            // and the NullPointerException lands in the catch below.
            Boolean enabled = ai.metaData.getBoolean(switchName,false);
            if(enabled){
                Class<?> cls = Class.forName("com.tortetro.sdk.CPlatformSupport");
                Method method = cls.getMethod(methodName,new Class[] {Application.class});//通过方法名和参数类型的class获取想要反射的方法
                method.invoke(null,new Object[]{app});//第一个参数是要反射类的实例对象,因为这里是静态方法，所以该参数为null。然后用反射获取的方法调用invoke方法调用，new Object[] {app}是该调用函数需要传入的参数
            }
		} 
		catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public static void mobilesdkReflect(String className, String methodName, Class<?>[] cls,Object[] obj) {
		// Rejects null arrays and arrays of unequal length before reflecting, for example two
		// types with one value.
		if (obj == null || cls == null) {
			Log.w(TAG, "Not support method-invoked of null param!");
			return;
		}
		
		if (obj.length != cls.length) {
			Log.w(TAG, "objects's length is not equal of classes's length!");
			return;
		}
		
		try {
            Class<?> mClass = Class.forName(className);
            // getMethod finds only public methods, including inherited ones. invoke with a null
            // receiver needs the target to be static.
            Method method = mClass.getMethod(methodName, cls);
            method.invoke(null, obj);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.tortetro.joinutil;

import android.util.Log;

import java.lang.reflect.Method;

public class Util {

    private static final String TAG = "Util";

    /**
     * 反射调用实例方法：按方法名和参数类型查找，每次新建一个实例，返回方法的返回值；失败时记录日志并返回null
     */
    public static Object callAnyMethod(String className, String methodName, Class[] paramTypes, Object[] args) {
        try {
            Class<?> cls = Class.forName(className);
            Method method = cls.getMethod(methodName, paramTypes);
            // Needs a public no-argument constructor, even for a static method. A void method also
            // returns null.
            return method.invoke(cls.newInstance(), args);
        } catch (Exception e) {
            Log.e(TAG, "callAnyMethod " + className + "." + methodName + " failed", e);
        }
        return null;
    }
}

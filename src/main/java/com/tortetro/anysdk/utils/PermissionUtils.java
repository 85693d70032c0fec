/*
 * Checks and requests runtime permissions for the other helpers. A request stores the caller's
 * listener in one static slot and opens PermissionActivity, whose answer comes back through the
 * notify methods. The check uses reflection to see whether ContextCompat declares
 * checkSelfPermission, and counts the permission as granted when it does not.
 */
package com.tortetro.anysdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

public class PermissionUtils {

    /**
     * Holds only the most recent listener, so a second request before the first finishes
     * overwrites it. It is let go once the answer has been passed on.
     */
    private static PermissionListener permissionListener;

    /**
     * Looks only at methods the class declares itself, matching by name alone; a class that cannot
     * be loaded is logged and gives false.
     */
    public static boolean isMethodExist(String className, String methodName) {
        try {
            Class clazz = Class.forName(className);
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                if (methodName.equals(method.getName())) {
                    Log.d("BrightnessUtils", "find " + methodName + " method in " + className);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("BrightnessUtils", "Not find " + methodName + "  method in " + className);
        return false;
    }

    public static boolean checkPermissionGranted(Activity activity, String permission) {
        boolean hasCheckSelfPermissionMethod = isMethodExist("androidx.core.content.ContextCompat", "checkSelfPermission");
        if (hasCheckSelfPermissionMethod) {
            return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    public static void requestPermission(Activity activity, String permission, PermissionListener listener) {
        // Stored before the activity starts, because the answer arrives later from
        // PermissionActivity and must find the listener here.
        PermissionUtils.permissionListener = listener;
        PermissionActivity.requestPermission(activity, permission);
    }

    public static void notifyRequestPermissionGranted(String permission) {
        // Cleared before the callback runs, so a listener that starts a new request from inside
        // its callback keeps that new listener, and a repeated notice does nothing.
        PermissionListener listener = permissionListener;
        permissionListener = null;
        if (listener != null) {
            listener.onGranted(permission);
        }
    }

    public static void notifyRequestPermissionDenied(String permission) {
        PermissionListener listener = permissionListener;
        permissionListener = null;
        if (listener != null) {
            listener.onDenied(permission);
        }
    }
}

package com.snail.mobilesdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import androidx.core.content.ContextCompat;

import com.snail.deviceinfo.MemoryInfo;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.helper.AppInfo;
import com.snail.mobilesdk.helper.DeviceInfo;
import com.tortetro.anysdk.utils.PermissionUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

/**
 * The SDK's own helpers. Device and app facts are read by DeviceInfo and AppInfo; the getters of
 * the same name here call them.
 */
public class CommonUtil {

    public static String getLifeCycleId() {
        return AppInfo.getLifeCycleId();
    }

    public static String getAppVersion() {
        return AppInfo.getAppVersion();
    }

    public static int getScreenWidth() {
        return DeviceInfo.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DeviceInfo.getScreenHeight();
    }

    public static String getIPAddress() {
        return DeviceInfo.getIPAddress();
    }

    public static String getMacAddress() {
        return DeviceInfo.getMacAddress();
    }

    public static String getDeviceName() {
        return DeviceInfo.getDeviceName();
    }

    public static boolean isRoot() {
        return DeviceInfo.isRoot();
    }

    public static String getDeviceID() {
        return DeviceInfo.getDeviceID();
    }

    public static String getProviderName() {
        return DeviceInfo.getProviderName();
    }

    public static String getNetworkType() {
        return DeviceInfo.getNetworkType();
    }

    public static String getCpuFramework() {
        return DeviceInfo.getCpuFramework();
    }

    public static long getAvailableMemorySize() {
        return DeviceInfo.getAvailableMemorySize();
    }

    public static String getOSVersion() {
        return DeviceInfo.getOSVersion();
    }

    public static boolean isMountedSDCard() {
        return DeviceInfo.isMountedSDCard();
    }

    /**
     * The CPU model line of /proc/cpuinfo ("Hardware" on ARM, "model name" on x86), or
     * "Hardware : " + Build.HARDWARE when the file has neither.
     */
    public static String getCpu() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line;
                }
            }
        } catch (IOException e) {
            // falls back to Build.HARDWARE
        }
        return "Hardware : " + Build.HARDWARE;
    }

    /** Memory this process uses, in KB. */
    public static long getCostMemorySize() {
        return new MemoryInfo().getPidMemorySize(Process.myPid(), MobileSDK.getContext());
    }

    /** true only the first time it is asked after the install. */
    public static boolean isFirstLaunch() {
        boolean first = ShareUtil.read("first_launch_done", "").isEmpty();
        if (first) {
            ShareUtil.save("first_launch_done", "1");
        }
        return first;
    }

    /** An id for this install, made on first use; it goes with the events as their ad id. */
    public static synchronized String getAdId() {
        String adId = ShareUtil.read("ad_id", "");
        if (adId.isEmpty()) {
            adId = UUID.randomUUID().toString();
            ShareUtil.save("ad_id", adId);
        }
        return adId;
    }

    /** The string resource "<group>_<key>", or key itself when there is none. */
    public static String getString(String group, String key) {
        Context context = MobileSDK.getContext();
        int id = context.getResources().getIdentifier(group + "_" + key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }

    public static boolean checkPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(MobileSDK.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks through the project's PermissionActivity; the listener hears the answer. */
    public static void requestPermission(Activity activity, String permission, final PermissionListener listener) {
        PermissionUtils.requestPermission(activity, permission, new com.tortetro.anysdk.utils.PermissionListener() {
            @Override
            public void onGranted(String name) {
                listener.onGranted(name);
            }

            @Override
            public void onDenied(String name) {
                listener.onDenied(name);
            }
        });
    }
}

package com.snail.mobilesdk.helper;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.snail.deviceinfo.MemoryInfo;
import com.snail.mobilesdk.core.MobileSDK;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Facts about the device, read from Android when asked.
 */
public class DeviceInfo {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/app/Superuser.apk"};

    private static Context context() {
        return MobileSDK.getContext();
    }

    /** The first IPv4 address that is not loopback, "" when there is none. */
    public static String getIPAddress() {
        for (NetworkInterface ni : interfaces()) {
            for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        }
        return "";
    }

    /** The Wi-Fi (wlan0) hardware address, else the first interface's; "" when none can be read. */
    public static String getMacAddress() {
        byte[] mac = null;
        for (NetworkInterface ni : interfaces()) {
            byte[] address;
            try {
                address = ni.getHardwareAddress();
            } catch (SocketException e) {
                continue;
            }
            if (address != null && address.length == 6 && (mac == null || "wlan0".equals(ni.getName()))) {
                mac = address;
            }
        }
        if (mac == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : mac) {
            builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        return builder.toString();
    }

    private static List<NetworkInterface> interfaces() {
        try {
            return Collections.list(NetworkInterface.getNetworkInterfaces());
        } catch (SocketException | NullPointerException e) {
            // no interfaces (getNetworkInterfaces gives null then on some systems)
            return Collections.emptyList();
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getSerial() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceID() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Name of the mobile network operator, "" without one. */
    public static String getProviderName() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    /** Bytes of memory still free. */
    public static long getAvailableMemorySize() {
        return new MemoryInfo().getFreeMemorySize(context());
    }

    /** Bytes of memory in all. */
    public static long getTotalMemorySize() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    /** Degrees Celsius; throws when the system has no battery state. */
    public static float getBatteryTemp() {
        return battery().getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    /** Percent; throws when the system has no battery state. */
    public static int getBatteryLevel() {
        Intent battery = battery();
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    private static Intent battery() {
        return context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Bytes free on the external storage. */
    public static long getRestSDCardSpace() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    /** Bytes in all on the external storage. */
    public static long getTotalSDCardSpace() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** Screen diagonal in inches. */
    public static double getScreenSizeOfDevice() {
        DisplayMetrics dm = metrics();
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        return Math.sqrt(x * x + y * y);
    }

    private static DisplayMetrics metrics() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /** Package names of the installed apps. */
    public static List<String> getAllApps() {
        List<String> apps = new ArrayList<String>();
        for (PackageInfo info : context().getPackageManager().getInstalledPackages(0)) {
            apps.add(info.packageName);
        }
        return apps;
    }

    /** true when a su binary or the Superuser app is on the device. */
    public static boolean isRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** "NONE" when offline, "WIFI", the mobile network's kind (e.g. "LTE", else "MOBILE"), or the network type's name. */
    @SuppressWarnings("deprecation")
    public static String getNetworkType() {
        NetworkInfo info = connectivity().getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return TextUtils.isEmpty(info.getSubtypeName()) ? "MOBILE" : info.getSubtypeName();
        }
        return info.getTypeName();
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable() {
        NetworkInfo info = connectivity().getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static String getOSName() {
        return "Android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static boolean isMountedSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isInstalled(String packageName) {
        try {
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** true when the package is installed with the named activity. */
    public static boolean isInstalled(String packageName, String className) {
        try {
            context().getPackageManager().getActivityInfo(new ComponentName(packageName, className), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** true on a TV box (the system runs in television mode). */
    public static boolean isObox() {
        UiModeManager uiMode = (UiModeManager) context().getSystemService(Context.UI_MODE_SERVICE);
        return uiMode.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * true when the app runs in a multi-instance (app cloner) space: its data folder is not the
     * system's /data/data/&lt;package&gt; or [/data|/mnt/expand/&lt;volume&gt;]/user/&lt;n&gt;/&lt;package&gt;.
     */
    public static boolean isMuchPhone() {
        Context context = context();
        return !context.getApplicationInfo().dataDir.matches("(/data|/mnt/expand/[^/]+)/(data|user/\\d+)/"
                + Pattern.quote(context.getPackageName()));
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The first ABI the device supports, e.g. "arm64-v8a". */
    @SuppressWarnings("deprecation")
    public static String getCpuFramework() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }
}

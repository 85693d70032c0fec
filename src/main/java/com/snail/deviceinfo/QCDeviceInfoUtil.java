package com.snail.deviceinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.DisplayMetrics;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static, process-wide cache of device metrics. init() must run before any other method, since the
 * getters dereference currentActivity, memoryInfo and cpuInfo.
 */
public class QCDeviceInfoUtil {
    private static int currentPid;
    private static int currentUid;
    static Activity currentActivity;
    private static String currentCpu = "0";
    private static String currentTotalCpu = "0";
    private static int currentMemory;
    private static long currentMemoryFree;
    private static MemoryInfo memoryInfo;
    private static CpuInfo cpuInfo;
    private static String electricity;
    private static String temperature = "0";
    private static String sendData = "0";
    private static String receiveData = "0";
    static BatteryInfoReceiver batteryInfoReceiver;

    /**
     * Unregisters the same instance that init() registered. Call it only after init() and only
     * once per registration.
     */
    public static void destory() {
        currentActivity.unregisterReceiver(batteryInfoReceiver);
    }

    public static void init() {
        currentActivity = UnityPlayer.currentActivity;
        currentPid = android.os.Process.myPid();
        currentUid = android.os.Process.myUid();
        batteryInfoReceiver = new BatteryInfoReceiver();
        memoryInfo = new MemoryInfo();
        // Built after currentPid and currentUid are set, because getPid() and getUid() only read
        // those fields.
        cpuInfo = new CpuInfo(currentActivity.getBaseContext(), getPid(), getUid());
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver usually fires right away.
        // Until it does, electricity stays null and temperature stays "0".
        currentActivity.registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }


    public static class BatteryInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // Battery percentage from the raw level over the scale, using integer division.
                // For example, level 45 and scale 50 give "90".
                electricity = String.valueOf(intent.getIntExtra("level", 0) * 100 / intent.getIntExtra("scale", 0));
                // The extra is in tenths of a degree. For example, 352 becomes "35.2".
                temperature = String.valueOf((intent.getIntExtra("temperature", 0)) * 1.0 / 10);
            }
        }
    }


    /**
     * 获取性能信息
     */
    public static void getPerformanceData() {

        currentMemory = memoryInfo.getPidMemorySize(currentPid, currentActivity.getBaseContext());
        currentMemoryFree = memoryInfo.getFreeMemorySize(currentActivity.getBaseContext());

        try {

            // The list is positional: 0 is process CPU, 1 is total CPU, 2 is bytes sent, 3 is
            // bytes received. The battery values passed in may still be their defaults.
            ArrayList<String> resultList = cpuInfo.getCpuRatioInfo(electricity, temperature);
            currentCpu = resultList.get(0);
            currentTotalCpu = resultList.get(1);
            sendData = resultList.get(2);
            receiveData = resultList.get(3);

        } catch (Exception e) {
            // Any failure, including a short list, resets all four values to "0". This keeps
            // callers from seeing a mix of fresh and stale values.
            e.printStackTrace();
            currentCpu = "0";
            currentTotalCpu = "0";
            sendData = "0";
            receiveData = "0";
        }

    }


    /**
     * pid的cpu耗时
     */
    public static String getCpu() {
        // Every sampling getter re-reads memory and CPU, so each call does full work.
        // getAllDeviceInfo() samples once, so all its fields come from the same snapshot.
        getPerformanceData();

        return currentCpu;
    }

    /**
     * uid的累计cpu耗时
     */
    public static String getCpuAll() {
        getPerformanceData();

        return currentTotalCpu;
    }

    /**
     * pid的内存占用
     */
    public static int getMemory() {
        getPerformanceData();

        return currentMemory;
    }

    /**
     * 剩余内存
     */
    public static long getMemoryFree() {
        getPerformanceData();

        return currentMemoryFree;
    }


    /**
     * 获取当前电量
     */
    public static String getElectricity() {

        // Not refreshed here. The value changes only when the battery receiver fires.
        return electricity;
    }


    /**
     * 获取温度
     */
    public static String getTemperature() {

        return temperature;
    }

    /**
     * uid的上行流量
     */
    public static String getFluxUp() {
        getPerformanceData();

        return sendData;
    }


    /**
     * uid的下行流量
     */
    public static String getFluxDown() {
        getPerformanceData();

        return receiveData;
    }

    /**
     * 手机系统版本
     */
    public static String getSDKVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机型号
     */
    public static String getType() {
        return Build.MODEL;
    }


    /**
     * pid
     */
    public static int getPid() {
        return currentPid;
    }

    /**
     * uid
     */
    public static int getUid() {
        return currentUid;
    }


    /**
     * 所有性能信息
     */
    public static String getAllDeviceInfo() {
        // One sample feeds every field, unlike separate getter calls, which each re-sample.
        getPerformanceData();

        JSONObject json = new JSONObject();

        try {
            json.put("pid", currentPid);
            json.put("uid", currentUid);
            json.put("type", getType());
            json.put("sdkVersion", getSDKVersion());
            json.put("cpu", currentCpu);
            json.put("cpuAll", currentTotalCpu);
            json.put("memory", currentMemory);
            json.put("memoryFree", currentMemoryFree);
            json.put("fluxUp", sendData);
            json.put("fluxDown", receiveData);
            json.put("totalBatt", electricity);
            json.put("temperature", temperature);
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned.
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's current metrics, so the values follow the orientation at the
        // time of the call.
        currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static String test01(){
        return "test info";
    }

}

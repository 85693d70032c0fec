package com.snail.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tortetro.anysdk.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class QCDeviceInfoUtilTest {

    @Test
    public void performanceDataComesFromTheProcessMemoryAndBattery() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pid is set to the running JVM's own so that CPU figures come from a live process.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123456789L;
        shadowOf(am).setMemoryInfo(memory);

        QCDeviceInfoUtil.init();
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 50).putExtra("temperature", 352));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Long.parseLong(QCDeviceInfoUtil.getCpu()) > 0);
        assertTrue(Long.parseLong(QCDeviceInfoUtil.getCpuAll()) >= Long.parseLong(QCDeviceInfoUtil.getCpu()));
        assertEquals(123456789L, QCDeviceInfoUtil.getMemoryFree());
        // The percentage is level * 100 / scale, so 45 * 100 / 50 gives "90".
        assertEquals("90", QCDeviceInfoUtil.getElectricity());
        // Temperature arrives in tenths of a degree, so 352 gives "35.2".
        assertEquals("35.2", QCDeviceInfoUtil.getTemperature());
        JSONObject all = new JSONObject(QCDeviceInfoUtil.getAllDeviceInfo());
        assertEquals("90", all.getString("totalBatt"));
        assertEquals(123456789L, all.getLong("memoryFree"));
        // Upload flux equals TrafficStats transmit bytes for the util's uid.
        assertEquals(String.valueOf(android.net.TrafficStats.getUidTxBytes(QCDeviceInfoUtil.getUid())), QCDeviceInfoUtil.getFluxUp());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, QCDeviceInfoUtil.getScreenWidth());
        QCDeviceInfoUtil.destory();
        // destory must unregister the battery receiver that init registered.
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void cpuInfoCountsTheUidProcessesAndReadsNothingForAMissingPid() {
        Context context = Robolectric.buildActivity(MainActivity.class).setup().get();
        int self = (int) ProcessHandle.current().pid();
        // The process has this JVM's pid but uid 7, so it is counted by uid rather than by pid.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("other", self, null);
        other.uid = 7;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Arrays.asList(other));
        // A pid of -1 reads nothing, so the first entry is "0". The second entry comes from the
        // uid 7 processes.
        java.util.ArrayList<String> info = new CpuInfo(context, -1, 7).getCpuRatioInfo("90", "35.2");
        assertEquals(4, info.size());
        assertEquals("0", info.get(0));
        assertTrue(Long.parseLong(info.get(1)) > 0);
    }
}

package com.snail.deviceinfo;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * CPU信息：pid和uid的cpu耗时（毫秒，来自/proc/&lt;pid&gt;/stat），以及uid的流量
 */
public class CpuInfo {
    /** /proc中utime、stime以时钟滴答计，每滴答10毫秒 */
    private static final long MS_PER_TICK = 10;
    private Context context;
    private int pid;
    private int uid;
    private TrafficInfo trafficInfo;

    public CpuInfo(Context context, int pid, int uid) {
        this.context = context;
        this.pid = pid;
        this.uid = uid;
        this.trafficInfo = new TrafficInfo(uid);
    }

    /**
     * 返回 [pid的cpu耗时, uid的累计cpu耗时, 发送字节数, 接收字节数]
     * @param electricity 当前电量（仅用于记录）
     * @param temperature 当前温度（仅用于记录）
     */
    public ArrayList<String> getCpuRatioInfo(String electricity, String temperature) {
        ArrayList<String> result = new ArrayList<String>();
        // The list order is fixed: pid CPU time, uid CPU time, bytes sent, bytes received.
        result.add(String.valueOf(readCpuTime(pid)));
        long uidCpu = 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        boolean pidCounted = false;
        if (processes != null) {
            // Each running process of the uid is counted once.
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.uid == uid) {
                    uidCpu += readCpuTime(process.pid);
                    pidCounted |= process.pid == pid;
                }
            }
        }
        // pid is added when the list was null or did not include it, so it is always part of the
        // uid total.
        if (!pidCounted) {
            uidCpu += readCpuTime(pid);
        }
        result.add(String.valueOf(uidCpu));
        trafficInfo.getTrafficInfo();
        result.add(String.valueOf(trafficInfo.sendTraffic));
        result.add(String.valueOf(trafficInfo.receiveTraffic));
        return result;
    }

    /**
     * 读取进程的utime+stime，进程不可读时为0
     */
    private static long readCpuTime(int pid) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/stat"))) {
            String line = reader.readLine();
            // 进程名可能含空格，从最后一个')'之后开始数字段
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            // For example, 150 + 50 ticks becomes 2000 ms.
            return (Long.parseLong(fields[11]) + Long.parseLong(fields[12])) * MS_PER_TICK;
        } catch (Exception e) {
            // A process that exited, or an unreadable or short line, counts as 0.
            return 0;
        }
    }
}

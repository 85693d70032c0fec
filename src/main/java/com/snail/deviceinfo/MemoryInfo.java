package com.snail.deviceinfo;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存信息
 */
public class MemoryInfo {

    /**
     * pid的内存占用，单位KB（PSS）
     */
    public int getPidMemorySize(int pid, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        android.os.Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
        // getTotalPss is in KB. An empty answer gives 0.
        return infos == null || infos.length == 0 ? 0 : infos[0].getTotalPss();
    }

    /**
     * 剩余内存，单位字节
     */
    public long getFreeMemorySize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // availMem is in bytes, while the PSS above is in KB.
        return info.availMem;
    }
}

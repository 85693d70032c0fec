package com.snail.deviceinfo;

import android.net.TrafficStats;

/**
 * Snapshot of the cumulative bytes the uid has sent and received. The fields change only when
 * getTrafficInfo() is called again.
 */
public class TrafficInfo {
    private int uid;

    public long sendTraffic;
    public long receiveTraffic;

    public TrafficInfo(int uid) {
        this.uid = uid;

        getTrafficInfo();
    }

    public void getTrafficInfo() {
        sendTraffic = TrafficStats.getUidTxBytes(uid);
        receiveTraffic = TrafficStats.getUidRxBytes(uid);
    }
}

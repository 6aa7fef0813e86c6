/*
 * Turns TrafficStats byte counters into a "kb/s" string by comparing each reading with the one
 * stored by the previous call. formatSpeed keeps lastTime and lastBytes between calls, so
 * successive samples must go through the same instance.
 */
package com.taltevan.base.utils.speed;

import android.net.TrafficStats;

public class NetSpeedCalculator {

    private static final String TAG = "a";
    private long lastTime = 0;
    private long lastBytes = 0;

    /**
     * Integer arithmetic truncates: 300 kb gained over 1500 ms gives 300 * 1000 / 1500 = 200.
     */
    public String formatSpeed(int uid) {
        long nowBytes = getTrafficKb(uid);
        long nowTime = System.currentTimeMillis();

        // no time has passed since the last sample, avoid dividing by zero
        if (nowTime-lastTime == 0) {
            return "0 kb/s";
        }

        // kilobytes per second since the previous sample
        long speed = ((nowBytes - lastBytes) * 1000 / (nowTime-lastTime));

        // The baseline moves only after a real interval, so a call in the same millisecond leaves
        // it untouched.
        lastTime = nowTime;
        lastBytes = nowBytes;

        return String.format("%d kb/s", speed);
    }
    /**
     * Total transmitted traffic of the device in kilobytes, or 0 when traffic
     * statistics are not supported for the given uid.
     *
     * @return kilobytes
     */
    public long getTrafficKb(int uid) {

        long totalRxBytes = TrafficStats.getUidRxBytes(uid);

        if (totalRxBytes == TrafficStats.UNSUPPORTED) {
            totalRxBytes = 0;
        } else {
            totalRxBytes = TrafficStats.getTotalTxBytes() / 1024;
        }
        return totalRxBytes;
    }

}

/* Stand-in for JCore (cn.jiguang.api), which is not served: the one member the app calls. */
package cn.jiguang.api;

public final class JCoreInterface {
    private JCoreInterface() {
    }

    /** The time the SDK reports with, in seconds since the epoch (here the device clock). */
    public static long getReportTime() {
        return System.currentTimeMillis() / 1000L;
    }
}

/* Stand-in for the JMessage IM SDK (cn.jpush.im), which is not served: members the app calls. */
package cn.jpush.im.android.api.callback;

/** Upload/download progress from 0.0 to 1.0. */
public abstract class ProgressUpdateCallback {
    public abstract void onProgressUpdate(double percent);
}

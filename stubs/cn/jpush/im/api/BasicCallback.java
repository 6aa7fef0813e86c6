/* Stand-in for the JMessage IM SDK (cn.jpush.im), which is not served: members the app calls. */
package cn.jpush.im.api;

/** Result of an SDK call: responseCode 0 is success. */
public abstract class BasicCallback {
    public BasicCallback() {
    }

    public abstract void gotResult(int responseCode, String responseMessage);
}

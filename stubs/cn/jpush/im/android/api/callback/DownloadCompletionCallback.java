/* Stand-in for the JMessage IM SDK (cn.jpush.im), which is not served: members the app calls. */
package cn.jpush.im.android.api.callback;

import java.io.File;

import cn.jpush.im.api.BasicCallback;

/** Result of a file download: code 0 with the local file, otherwise an error code. */
public abstract class DownloadCompletionCallback extends BasicCallback {
    public abstract void onComplete(int responseCode, String responseMessage, File file);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
    }
}

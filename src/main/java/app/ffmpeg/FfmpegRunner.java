/*
 * Runs an FFmpeg argument array through FFmpegCmd and passes each listener callback to the Handler
 * as a message: 9012 from onBegin, 1002 with progress text, 2222 with log text, 2223 with any
 * result text, then 2012 or 1112 with the result code. onBegin stamps startTime, and onEnd reads it
 * to log elapsed time; onEnd also reads the public succeeded flag to choose 2012 over 1112.
 */
package app.ffmpeg;

import android.os.Handler;
import android.text.TextUtils;

import com.frank.ffmpeg.FFmpegCmd;

import callbacks.Listener;

import org.jetbrains.annotations.NotNull;

import app.utils.LogUtil;

public class FfmpegRunner {

    public static final String TAG = "a";

    public final Handler handler;
    public boolean succeeded = false;
    public long startTime = 0;

    public FfmpegRunner(Handler handler) {
        this.handler = handler;
    }

    public void execute(String[] cmds) {
        if (cmds == null) return;
        // 1002: progress message
        handler.removeMessages(1002);
        // Passing null drops every pending message and runnable, so nothing left from an earlier
        // run is delivered once this run starts.
        handler.removeCallbacksAndMessages(null);

        FFmpegCmd.execute(cmds, new Listener() {

            @Override
            public void onBegin() {
                LogUtil.f(TAG + " handle onBegin...");
                handler.obtainMessage(9012).sendToTarget();
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onProgress(int progress, int duration) {
                LogUtil.f(TAG + " handle onProgress...progress = " + progress + " duration = " + duration);
                String strProgress = "";
                // Progress of zero or less still sends 1002, but with empty text; progress = 35
                // gives "35%" when duration is positive, else "35".
                if (progress > 0) {
                    if (duration > 0) {
                        strProgress = progress + "%";
                    } else {
                        strProgress += "" + progress;
                    }
                    LogUtil.e(TAG + " onProgress strProgress = " + strProgress);
                }
                handler.obtainMessage(1002, strProgress).sendToTarget();
            }

            @Override
            public void onMsg(final @NotNull String message) {
                LogUtil.f(TAG + " handle onMsg..." + message);
                handler.obtainMessage(2222, message).sendToTarget();
            }

            @Override
            public void onEnd(final int resultCode, final String resultMsg) {
                // Example: 125430 ms gives s = 125, m = 2, then s = 5 and ms = 430, logged as
                // 2:5.430.
                long end = System.currentTimeMillis()-startTime;
                long s = end/1000;
                long m = s/60;
                s %= 60;
                long ms = end % 1000;
                if(m>0){
                    LogUtil.f(TAG + " handle onEnd time="+m+":"+s+"."+ms);
                }else{
                    LogUtil.f(TAG + " handle onEnd time="+s+"."+ms);
                }
                LogUtil.f(TAG + "handle onEnd...resultCode = " + resultCode + " resultMsg = " + resultMsg);
                // isEmpty is true for null as well as for an empty string.
                if (!TextUtils.isEmpty(resultMsg)) {
                    handler.obtainMessage(2223, resultMsg).sendToTarget();
                }
                // The result comes last, so a handler that starts the next run on it has had
                // every message of this one.
                if (succeeded) {
                    handler.obtainMessage(2012, Integer.valueOf(resultCode)).sendToTarget();
                } else {
                    handler.obtainMessage(1112, Integer.valueOf(resultCode)).sendToTarget();
                }
            }
        });
    }
}

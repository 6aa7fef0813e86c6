/*
 * Samples network speed on a java.util.Timer thread and delivers each result to a Handler as a
 * Message whose obj is the string from NetSpeedCalculator.formatSpeed. The fluent setters only
 * store values, and start reads delay, period and what at that moment, so they must be called
 * before start to take effect. stop cancels the task and Timer saved by the latest start.
 */
package com.taltevan.base.utils.speed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class SpeedMonitor {
    public static final int MSG_WHAT_SPEED = 101010;
    // marks that no custom message code was set
    private static final int DEFAULT_WHAT = -101011010;
    private long delay = 1000;
    private long period = 1000;
    private int what = DEFAULT_WHAT;
    private Context context;
    private Handler handler;
    private NetSpeedCalculator calculator;
    private SpeedTask task;
    private Timer timer;


    public SpeedMonitor(Context context, NetSpeedCalculator calculator, Handler handler) {
        this.context = context;
        this.calculator = calculator;
        this.handler = handler;
    }

    public SpeedMonitor setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public SpeedMonitor setWhat(int what) {
        this.what = what;
        return this;
    }

    public SpeedMonitor setPeriod(long period) {
        this.period = period;
        return this;
    }

    /**
     * Each call creates a fresh Timer and task, and task keeps only the newest one.
     */
    public void start() {
        timer = new Timer();
        SpeedTask speedTask = new SpeedTask(context, calculator, handler, what);
        task = speedTask;
        timer.schedule(speedTask, delay, period);
    }

    public void stop() {
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Holds its own copies of the collaborators and the message code, so later setter calls on the
     * monitor don't change a running task.
     */
    public static class SpeedTask extends TimerTask {
        private Context context;
        private Handler handler;
        private NetSpeedCalculator calculator;
        private int what;

        public SpeedTask(Context context, NetSpeedCalculator calculator, Handler handler, int what) {
            this.context = context;
            this.handler = handler;
            this.calculator = calculator;
            this.what = what;
        }

        @Override
        public void run() {
            // A missing calculator or handler makes a tick do nothing; context is used without a
            // check, so it must be non-null.
            if (calculator != null && handler != null) {
                Message message = handler.obtainMessage();
                // A code equal to DEFAULT_WHAT counts as unset and is replaced by MSG_WHAT_SPEED.
                if (what == DEFAULT_WHAT) {
                    message.what = MSG_WHAT_SPEED;
                } else {
                    message.what = what;
                }
                message.obj = calculator.formatSpeed(context.getApplicationInfo().uid);
                handler.sendMessage(message);
            }
        }
    }
}

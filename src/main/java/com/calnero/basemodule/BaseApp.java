/*
 * Base Application of the app: keeps itself in a static field so that code without a Context can
 * reach it, and offers the shared main-thread Handler, a Handler on one background "io" thread, a
 * thread pool for background work, the jump hook that the host app fills in (ICalneRoJump), and
 * the process-wide publish environment (0 dev, 1 sit, 2 uat, 3 production) and Wi-Fi dialog flag.
 * The handlers and the pool are made on first use.
 */
package com.calnero.basemodule;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.calnero.basemodule.senz.ICalneRoJump;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseApp extends Application {

    /** The running application; null until onCreate has run. */
    public static BaseApp instances;

    /** Publish environment: 0 dev, 1 sit, 2 uat, 3 production (logging off). */
    public static int publishEnv = 3;

    /** True while the connect-to-probe Wi-Fi dialog is showing. */
    public static boolean isConnectionWifiDialog = false;

    private Handler handler;
    private Handler ioHandler;
    private HandlerThread ioThread;
    private ExecutorService executorService;
    private ICalneRoJump calneRoJump;

    public static BaseApp getInstance() {
        return instances;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instances = this;
    }

    /** Handler of the main thread. */
    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** Handler of one background thread, for work that must run in order off the main thread. */
    public synchronized Handler getIoHandler() {
        if (ioHandler == null) {
            ioThread = new HandlerThread("BaseApp-io");
            ioThread.start();
            ioHandler = new Handler(ioThread.getLooper());
        }
        return ioHandler;
    }

    /** Pool for independent background tasks. */
    public synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }

    /** Jumps into the host app's screens; null when the host app set none. */
    public ICalneRoJump getCalneRoJump() {
        return calneRoJump;
    }

    public void setCalneRoJump(ICalneRoJump calneRoJump) {
        this.calneRoJump = calneRoJump;
    }

    /** Switches the publish environment that the API clients read. */
    public void switchEnv(int env) {
        publishEnv = env;
    }
}

/*
 * Toasts for the scan screens: plain short toasts from text or a string resource, and custom
 * toasts inflated from a layout whose text view id is given, placed with a gravity and offsets
 * (a negative offset keeps 0). Runs on the main thread; the Context comes from BaseModuleImpl.
 */
package app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevan.base.BaseModuleImpl;

public final class ToastUtil {
    private static volatile ToastUtil instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Toast lastToast;

    private ToastUtil() {
    }

    public static ToastUtil getInstance() {
        if (instance == null) {
            synchronized (ToastUtil.class) {
                if (instance == null) {
                    instance = new ToastUtil();
                }
            }
        }
        return instance;
    }

    private static Context context() {
        return BaseModuleImpl.getInstance2().getContext();
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public void show(String msg) {
        final Context context = context();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        runOnMain(() -> {
            if (lastToast != null) {
                lastToast.cancel();
            }
            lastToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            lastToast.show();
        });
    }

    public void showText(String msg) {
        show(msg);
    }

    public void showToast(String msg) {
        show(msg);
    }

    public void showRes(int resId) {
        Context context = context();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public void showCustom(String msg, int layoutId, int textViewId, int gravity, int xOffset, int yOffset) {
        final Context context = context();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        runOnMain(() -> {
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            TextView tv = view.findViewById(textViewId);
            if (tv != null) {
                tv.setText(msg);
            }
            if (lastToast != null) {
                lastToast.cancel();
            }
            Toast toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(gravity, Math.max(0, xOffset), Math.max(0, yOffset));
            lastToast = toast;
            toast.show();
        });
    }

    public void showCustomToast(String msg, int layoutId, int textViewId, int gravity, int xOffset, int yOffset) {
        showCustom(msg, layoutId, textViewId, gravity, xOffset, yOffset);
    }
}

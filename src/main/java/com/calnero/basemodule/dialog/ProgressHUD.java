/*
 * One app-wide blocking progress dialog with a message (the loading dialog of the probe screens).
 * show replaces any dialog still open; clearDialog closes it. Both are safe to call when no dialog
 * is showing or when its activity is already finishing.
 */
package com.calnero.basemodule.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.calnero.basemodule.ui.view.dialog.DialogLoading;

public final class ProgressHUD {
    private static DialogLoading dialog;

    private ProgressHUD() {
    }

    public static DialogLoading show(Context context, CharSequence message, boolean cancelable,
                                     DialogInterface.OnCancelListener cancelListener) {
        clearDialog();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        DialogLoading loading = new DialogLoading(context);
        loading.setloadingMsg(message == null ? "" : message.toString());
        loading.setCanceledOnTouchOutsides(cancelable);
        loading.setOnCancelListener(cancelListener);
        loading.show();
        dialog = loading;
        return loading;
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void clearDialog() {
        DialogLoading current = dialog;
        dialog = null;
        if (current == null) {
            return;
        }
        try {
            if (current.isShowing()) {
                current.dismiss();
            }
        } catch (IllegalArgumentException ignored) {
            // the window was already gone with its activity
        }
    }
}

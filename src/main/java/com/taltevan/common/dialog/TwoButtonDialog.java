/*
 * Confirmation dialog with a prompt title, a tip message, confirm and cancel buttons and an
 * optional close button. Every constructor lets Dialog apply its theme and then runs init, which
 * sets the content layout, finds the views through the window's decor view, makes the window full
 * width and centred, and routes all three button clicks to onClick. The setters restyle those
 * views directly. Clicks reach the caller through OnDialogClickListener, one method per button.
 */
package com.taltevan.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

import com.taltevan.common.R;

public class TwoButtonDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private View decorView;
    private TextView promptText;
    private TextView sureText;
    private TextView cancelText;
    private ImageView closeButton;
    private OnDialogClickListener listener;
    private TextView tipText;

    /**
     * Applies R.style.dialogParts; the other constructors take the theme or cancel behaviour they
     * are given.
     */
    public TwoButtonDialog(Context context) {
        super(context, R.style.dialogParts);
        init(context);
    }

    public TextView getTipText() {
        return tipText;
    }

    private void init(Context context) {
        this.context = context;
        setContentView(R.layout.alert_dialog_common);
        decorView = getWindow().getDecorView();
        promptText = decorView.findViewById(R.id.promptText);
        tipText = decorView.findViewById(R.id.tipText);
        sureText = decorView.findViewById(R.id.sure);
        cancelText = decorView.findViewById(R.id.cancel);
        closeButton = decorView.findViewById(R.id.btnClose);
        Window window = getWindow();
        // Full width and content height, centred; outside touches and back cancel it by default
        // until setCloseButtonVisible(true).
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        sureText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public TwoButtonDialog(Context context, DialogInterface.OnCancelListener cancelListener) {
        super(context, true, cancelListener);
        init(context);
    }

    public TwoButtonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public TwoButtonDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }


    public void setCancelText(CharSequence text) {
        cancelText.setText(text);
    }

    public void setCancelTextColor(@ColorRes int cancelTextColor) {
        cancelText.setTextColor(ContextCompat.getColor(context, cancelTextColor));
    }
    /**
     * Takes a colour value, passed straight to setTextColor with no resource lookup.
     */
    public void setCancelTextColorRaw(@DimenRes int cancelTextColor) {
        cancelText.setTextColor(cancelTextColor);
    }

    public void setListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only true does anything: the close button appears and the dialog stops closing on outside
     * touches or back. Passing false neither hides the button nor restores cancelling.
     */
    public void setCloseButtonVisible(boolean visible) {
        if (visible) {
            closeButton.setVisibility(View.VISIBLE);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
    }

    public void setTipTextColor(@ColorRes int tipTextColor) {
        tipText.setTextColor(ContextCompat.getColor(context, tipTextColor));
    }

    public void setTipTextGravity(int gravity) {
        tipText.setGravity(gravity);
    }

    /**
     * TextView.setTextSize(float) reads the value in scaled pixels.
     */
    public void setTipTextSize(int size) {
        tipText.setTextSize(size);
    }

    public void setTipText(CharSequence text) {
        // decorView is set by init, so this check passes on every constructed instance.
        if (decorView != null) {
            tipText.setText(text);
        }
    }

    public void setSureText(CharSequence text) {
        sureText.setText(text);
    }

    public void setSureTextColor(@ColorRes int okTextColor) {
        sureText.setTextColor(ContextCompat.getColor(context, okTextColor));
    }

    public void setSureTextSize(int size) {
        sureText.setTextSize(size);
    }

    public void setPromptTextColor(@ColorRes int promptTextColor) {
        promptText.setTextColor(ContextCompat.getColor(context, promptTextColor));
    }

    @Override
    public void onClick(View v) {
        // With no listener a click does nothing and the dialog stays open; with one, the dialog is
        // dismissed before the matching callback runs.
        if (v.getId() == R.id.sure) {
            if (listener != null) {
                this.dismiss();
                listener.clickSure();
            }
        } else if (v.getId() == R.id.cancel) {
            if (listener != null) {
                this.dismiss();
                listener.clickCancel();
            }
        } else if (v.getId() == R.id.btnClose) {
            if (listener != null) {
                this.dismiss();
                listener.clickClose();
            }
        }
    }

    public void setPromptTextSize(int size) {
        promptText.setTextSize(size);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null or empty titles leave the prompt as it was; a real title also makes the prompt
        // visible, and nothing here hides it again.
        if (decorView != null && !TextUtils.isEmpty(title)) {
            promptText.setVisibility(View.VISIBLE);
            promptText.setText(title);
        }
    }

    /**
     * Each method maps to one button, and each is called after the dialog is dismissed.
     */
    public interface OnDialogClickListener {

        void clickSure();

        void clickCancel();

        void clickClose();
    }
}

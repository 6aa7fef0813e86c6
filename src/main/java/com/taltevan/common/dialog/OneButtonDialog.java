/*
 * Notice dialog with a prompt title, a tip message and a single confirm button. Each constructor
 * lets Dialog apply its theme and then calls init, which loads the layout, finds the views through
 * the window's decor view, centres a full-width window and routes the confirm click to onClick.
 * Unlike TwoButtonDialog, a set listener takes over closing: it receives the dialog and decides
 * whether to dismiss it.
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
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.taltevan.common.R;

public class OneButtonDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private View decorView;
    private TextView promptText;
    private TextView sureText;
    private OnSureListener listener;
    private TextView tipText;
    private TextView cancelText;

    public OneButtonDialog(Context context) {
        super(context, R.style.dialogParts);
        init(context);
    }

    public TextView getTipText() {
        return tipText;
    }

    private void init(Context context) {
        this.context = context;
        // The layout must contain a view with id sure, since its click listener is set here.
        setContentView(R.layout.alert_dialog_only_sure);
        decorView = getWindow().getDecorView();
        promptText = decorView.findViewById(R.id.promptText);
        tipText = decorView.findViewById(R.id.tipText);
        sureText = decorView.findViewById(R.id.sure);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // By default outside touches and back cancel the dialog; only the cancelable constructor changes that.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        sureText.setOnClickListener(this);
    }

    public OneButtonDialog(Context context, DialogInterface.OnCancelListener cancelListener) {
        super(context, true, cancelListener);
        init(context);
    }

    public OneButtonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
        setCancelable(cancelable);
    }

    public OneButtonDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public void setListener(OnSureListener listener) {
        this.listener = listener;
    }


    /**
     * Unlike setTipTextChecked, this skips the decorView check; both end in the same setText.
     */
    public void setTipText(String text) {
        tipText.setText(text);
    }

    public void setTipTextColor(@ColorRes int tipTextColor) {
        tipText.setTextColor(ContextCompat.getColor(context, tipTextColor));
    }

    public void setTipTextGravity(int gravity) {
        tipText.setGravity(gravity);
    }

    public void setTipTextSize(int size) {
        tipText.setTextSize(size);
    }

    /**
     * decorView is assigned in init, so the check passes on any constructed instance.
     */
    public void setTipTextChecked(CharSequence text) {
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

    public void setPromptTextSize(int size) {
        promptText.setTextSize(size);
    }

    @Override
    public void onClick(View v) {
        // Without a listener the button just dismisses; with one, the dialog stays open unless the
        // listener dismisses the dialog it is given.
        if (v.getId() == R.id.sure ) {
            if (listener==null){
                this.dismiss();
                return;
            }
            listener.clickSure(this);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null or empty titles are ignored; a real one also makes the prompt visible, and nothing
        // here hides it again.
        if (decorView != null && !TextUtils.isEmpty(title)) {
            promptText.setVisibility(View.VISIBLE);
            promptText.setText(title);
        }
    }

    /**
     * clickSure receives this dialog so the callback can dismiss it or keep it open.
     */
    public interface OnSureListener {
        void clickSure(Dialog dialog);
    }
}

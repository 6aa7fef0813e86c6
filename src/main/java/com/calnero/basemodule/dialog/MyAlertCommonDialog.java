/*
 * The probe screens' common alert: a message, a sure and a cancel button (text and colour
 * settable) and a close icon. Each button goes to the ClickInterface; ClickInterfaceAdapter's
 * default for every button is to dismiss the dialog it was made for.
 */
package com.calnero.basemodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnero.senz.R;

public class MyAlertCommonDialog extends Dialog {

    /**
     * The callbacks get no dialog argument, so an implementation that must close the dialog has to
     * keep its own reference, as ClickInterfaceAdapter does through its constructor.
     */
    public interface ClickInterface {
        void clickSure();

        void clickCancel();

        void clickClose();
    }

    /** Dismisses the bound dialog (if any) on every button; override to add actions. */
    public static class ClickInterfaceAdapter implements ClickInterface {
        /**
         * May be null; close then does nothing, and every button leaves the dialog open.
         */
        protected final MyAlertCommonDialog dialog;

        public ClickInterfaceAdapter(MyAlertCommonDialog dialog) {
            this.dialog = dialog;
        }

        private void close() {
            // The isShowing check skips dismiss for a dialog that was never shown or is already
            // closed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void clickSure() {
            close();
        }

        @Override
        public void clickCancel() {
            close();
        }

        @Override
        public void clickClose() {
            close();
        }
    }

    private TextView tvMsg;
    private TextView tvSure;
    private TextView tvCancel;
    private ImageView ivClose;
    private ClickInterface clickInterface;

    /**
     * The stored values outlive view creation; applyTexts copies them onto the views whenever a
     * value or the views change.
     */
    private CharSequence msg = "";
    private CharSequence sureTxt;
    private CharSequence cancelTxt;
    /**
     * Colour resource ids. A value of 0 means keep the layout's colour, so only a non-zero id is
     * resolved through ContextCompat.getColor against this dialog's context.
     */
    private int sureColorRes;
    private int cancelColorRes;
    /**
     * -1 marks gravity as unset, so the message keeps the layout's gravity until
     * setContentTxtGravity passes another value.
     */
    private int contentGravity = -1;
    private boolean closeVisible = true;

    public MyAlertCommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my_alert_common);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        tvMsg = findViewById(R.id.tv_alert_common_msg);
        tvSure = findViewById(R.id.tv_alert_common_sure);
        tvCancel = findViewById(R.id.tv_alert_common_cancel);
        ivClose = findViewById(R.id.iv_alert_common_close);
        // With no ClickInterface, each of the three controls just dismisses; with one, dismissing
        // is left entirely to the callback.
        tvSure.setOnClickListener(v -> {
            if (clickInterface != null) clickInterface.clickSure(); else dismiss();
        });
        tvCancel.setOnClickListener(v -> {
            if (clickInterface != null) clickInterface.clickCancel(); else dismiss();
        });
        ivClose.setOnClickListener(v -> {
            if (clickInterface != null) clickInterface.clickClose(); else dismiss();
        });
        applyTexts();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pushes every stored value again each time the dialog starts, so the views match the
        // fields when it is shown again.
        applyTexts();
    }

    private void applyTexts() {
        // Null until onCreate; values set before that are stored only and reach the views in
        // onCreate.
        if (tvMsg == null) {
            return;
        }
        tvMsg.setText(msg);
        if (contentGravity != -1) {
            tvMsg.setGravity(contentGravity);
        }
        if (!TextUtils.isEmpty(sureTxt)) {
            tvSure.setText(sureTxt);
        }
        if (!TextUtils.isEmpty(cancelTxt)) {
            tvCancel.setText(cancelTxt);
        }
        if (sureColorRes != 0) {
            tvSure.setTextColor(ContextCompat.getColor(getContext(), sureColorRes));
        }
        if (cancelColorRes != 0) {
            tvCancel.setTextColor(ContextCompat.getColor(getContext(), cancelColorRes));
        }
        // Cancel has three cases. When cancelTxt is null, because it was never set, the button
        // stays visible with the layout text. When it is "", the button is hidden. Any other text
        // is shown on the button.
        tvCancel.setVisibility(cancelTxt != null && cancelTxt.length() == 0 ? View.GONE : View.VISIBLE);
        ivClose.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides the close icon (shown by default). */
    public void setCloseImgVisibility(boolean visible) {
        this.closeVisible = visible;
        applyTexts();
    }

    public void setMsg(CharSequence msg) {
        this.msg = msg == null ? "" : msg;
        applyTexts();
    }

    public void setSureTxt(CharSequence text) {
        this.sureTxt = text;
        applyTexts();
    }

    /** An empty text hides the cancel button. */
    public void setCancelTxt(CharSequence text) {
        this.cancelTxt = text;
        applyTexts();
    }

    public void setSureTxtColor(int colorRes) {
        this.sureColorRes = colorRes;
        applyTexts();
    }

    public void setCancelTxtColor(int colorRes) {
        this.cancelColorRes = colorRes;
        applyTexts();
    }

    /**
     * Takes Gravity flags such as Gravity.CENTER. Passing -1 later stops further changes but
     * leaves an already applied gravity on the view.
     */
    public void setContentTxtGravity(int gravity) {
        this.contentGravity = gravity;
        applyTexts();
    }

    /**
     * Not copied to the views; the click lambdas read this field at click time, so it may be set
     * before or after show.
     */
    public void setClickInterface(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }
}

/*
 * Centered confirmation dialog that shows a message with confirm and cancel buttons, or a single
 * acknowledge button when cancelling is not offered. Views are looked up and wired in onCreate.
 * show() then sets the window width to the screen width measured there.
 */
package com.valtelix.upload_data.ui.videophoto;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calnero.senz.R;

public class DeleteConfirmDialog extends Dialog {


    public Context context;
    public TextView hintText;
    public TextView okText;
    public TextView cancelText;
    public View divider;

    public int screenWidth;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public String message;
    public OnConfirmListener listener;
    public boolean showCancel = false;

    /**
     * cancelAble only decides which buttons appear; touches outside never cancel the dialog,
     * because onCreate turns that off.
     */
    public DeleteConfirmDialog(@NonNull Context context, OnConfirmListener listener, String message, boolean cancelAble) {
        super(context, R.style.dialogParts);
        this.context = context;
        this.listener = listener;
        this.message = message;
        this.showCancel = cancelAble;
    }

    /**
     * Must run after setContentView, since every view comes from the dialog layout.
     */
    public final void initViews() {
        hintText = findViewById(R.id.tv_hint);
        okText = findViewById(R.id.tv_ok);
        divider = findViewById(R.id.view_line);
        cancelText = findViewById(R.id.tv_cancel);

        hintText.setText(message);

        // Without a cancel option the dialog becomes a one-button notice: the cancel button is
        // relabelled and recoloured, and the confirm button and divider are hidden.
        if (!showCancel) {
            cancelText.setText("我知道了");
            cancelText.setTextColor(context.getResources().getColor(R.color.color_ffab00));
            okText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Confirm only calls the listener and does not dismiss, so the listener has to close the
        // dialog if that is wanted; a null listener makes the button do nothing.
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_photo);
        setCanceledOnTouchOutside(false);
        initViews();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = manager.getDefaultDisplay().getWidth();
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so screenWidth is already set when the
        // window width is applied here.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = screenWidth;
        layoutParams.alpha = 1.0f;
        getWindow().setAttributes(layoutParams);
    }
}

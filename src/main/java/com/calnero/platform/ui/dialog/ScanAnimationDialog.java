/*
 * Shows a full-screen loading animation while scanning, driven by the ScanAnimationUtils passed
 * in. Dialog.show() runs onCreate on the first call, which inflates the layout, measures the
 * display and lets initBig set up the image view once. show then sizes the window with the
 * measured width and height, pins it to the bottom and starts loadingBigAnimation on the two step
 * text views each time it is shown.
 */
package com.calnero.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.calnero.platform.databinding.DialogScanAnimationBinding;
import com.calnero.platform.utlis.ScanAnimationUtils;
import com.calnero.senz.R;

import org.jetbrains.annotations.NotNull;

/**
 * 自定义dialog，用于加载动画
 */
public class ScanAnimationDialog extends Dialog {
    private Context mContext;
    private int width;
    private int height;

    private DialogScanAnimationBinding mDialogBinding;
    private ScanAnimationUtils mScanAnimationUtils;

    public ScanAnimationDialog(@NonNull @NotNull Context context, ScanAnimationUtils mScanAnimationUtils) {
        super(context, R.style.dialogParts);
        mContext = context;
        this.mScanAnimationUtils = mScanAnimationUtils;
    }

    private void initView() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The screen size is taken from the default display's metrics and kept for show(), which
        // applies it after onCreate has run.
        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;
        mScanAnimationUtils.initBig(mDialogBinding.imgAnimation);
        // Outside touches do not cancel this dialog, so besides the back key the close image is
        // the way to leave it.
        mDialogBinding.imgClose.setOnClickListener(view -> {
            dismiss();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.dialog_scan_animation, null, false);
        setContentView(mDialogBinding.getRoot());
        setCanceledOnTouchOutside(false);
        initView();
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = width;
        layoutParams.height = height;
        getWindow().setAttributes(layoutParams);
        mScanAnimationUtils.loadingBigAnimation(mDialogBinding.tvSteps, mDialogBinding.tvStepsPrompt);
    }
}

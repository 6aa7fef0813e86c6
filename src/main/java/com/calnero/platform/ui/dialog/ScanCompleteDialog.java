/*
 * Shows a bottom-anchored, full-screen panel when a scan is done, offering to view the results or
 * close. The two-argument show stores the probe and product names after showing. The results
 * button later reads them to log the go_gallery event with the product name and to open the
 * gallery for the probe through the task navigator. Calling the inherited show() instead leaves
 * both names null.
 */
package com.calnero.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.calnero.platform.databinding.DialogScanCompleteBinding;
import com.calnero.senz.R;

import org.jetbrains.annotations.NotNull;

import app.tracking.PageEvents;
import app.tracking.ElementId;
import app.task2.TaskHolder;

/**
 * 自定义dialog
 * 检查完毕，弹出界面
 */
public class ScanCompleteDialog extends Dialog {

    private Context mContext;
    private int width;
    private int height;
    private DialogScanCompleteBinding mDialogBinding;
    private String mProbeName;//探头名称
    private String mProductName;//产品名称（用于统计埋点）

    public ScanCompleteDialog(@NonNull @NotNull Context context) {
        super(context, R.style.dialogParts);
        mContext = context;
    }

    private void initView() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Width and height are read in onCreate, which Dialog.show() runs on the first call, so
        // they are set before show applies them.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        // The dialog is dismissed before the gallery is opened.
        mDialogBinding.tvScanComplete.setOnClickListener(view -> {
            PageEvents.reportCheckUpTap(ElementId.go_gallery, mProductName);//埋点（扫描完成，查看结果）
            dismiss();
            TaskHolder.getInstance().getTask().run(mContext, mProbeName);
        });
        mDialogBinding.imgClose.setOnClickListener(view -> {
            dismiss();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.dialog_scan_complete, null, false);
        setContentView(mDialogBinding.getRoot());
        // Touches outside close the dialog without opening the gallery.
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * @param probeName   探头名称
     * @param productName 产品名称
     */
    public void show(String probeName, String productName) {
        super.show();
        mProbeName = probeName;
        mProductName = productName;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = width;
        layoutParams.height = height;
        getWindow().setAttributes(layoutParams);
    }
}

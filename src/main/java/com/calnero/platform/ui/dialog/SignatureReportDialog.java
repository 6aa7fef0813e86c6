/*
 * Asks whether to send a health report to the named patient, putting the name given at
 * construction into the prompt text. The confirm button calls the onDialogOnClick listener, if
 * any, and then dismisses; the other button only dismisses. The dialog is neither cancelable nor
 * closed by outside touches, so those two buttons are the only ways to close it. onCreate measures
 * the screen width, and show applies it so the dialog spans the full width, centered, keeping the
 * height from the layout.
 */
package com.calnero.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.calnero.platform.databinding.DialogSignatureReportBinding;
import com.calnero.senz.R;

/**
 * 自定义dialog
 * 是否为xx发送健康报告
 */
public class SignatureReportDialog extends Dialog {
    private Context mContext;
    private int width;

    private DialogSignatureReportBinding mDialogBinding;
    private String patientName;
    private onDialogOnClick onDialogOnClick;

    public SignatureReportDialog(@NonNull Context context, String patientName, onDialogOnClick onDialogOnClick) {
        super(context, R.style.dialog3);
        this.mContext = context;
        this.patientName = patientName;
        this.onDialogOnClick = onDialogOnClick;
    }

    private void initView() {
        //设置文字内容
        mDialogBinding.tvHint.setText("是否为" + patientName + "发送健康报告");

        //点击事件
        mDialogBinding.tvDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; confirm then just closes the dialog.
                if (onDialogOnClick != null) {
                    onDialogOnClick.onToClick();
                }
                dismiss();
            }
        });
        mDialogBinding.tvNoDiagnosis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.dialog_signature_report, null, false);
        setContentView(mDialogBinding.getRoot());
        setCanceledOnTouchOutside(false);
        setCancelable(false);  // 不可取消
        initView();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Measured here because Dialog.show() runs onCreate on its first call, before show() below
        // reads width.
        width = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = width;
        getWindow().setAttributes(layoutParams);
    }

    //弹窗点击确定事件
    public interface onDialogOnClick {
        void onToClick();
    }
}

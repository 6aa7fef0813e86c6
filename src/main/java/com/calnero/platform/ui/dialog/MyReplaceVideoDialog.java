/*
 * Shows a prompt for replacing a video, with a Hor and a Ver choice button plus cancel and confirm
 * buttons. Every constructor runs init, so the layout is inflated and the views are found at
 * construction, and setMsg, setContentTxtColor and setContentTxtSize work before show. Tapping a
 * choice button records the pick in replaceLeftHorOrVer and highlights it. Confirm dismisses and
 * reports the pick through ClickInterface, or shows a toast if nothing was picked. Every button
 * does nothing until setClickInterface has been given a non-null listener.
 */
package com.calnero.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import app.utils.ToastUtil;
import com.calnero.senz.R;

/**
 * 替换视频提示弹窗
 **/
public class MyReplaceVideoDialog extends Dialog implements View.OnClickListener {
    /**
     * Uses the dialogParts style; the other constructors take the caller's theme or the platform
     * default.
     */
    public MyReplaceVideoDialog(Context context) {
        super(context, R.style.dialogParts);
        init(context);
    }

    public MyReplaceVideoDialog(Context context, OnCancelListener cancelListener) {
        super(context, true, cancelListener);
        init(context);
    }

    public MyReplaceVideoDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public MyReplaceVideoDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private Context mContext;
    private View mDialogView;
    private TextView tvContent;//说明
    private TextView btnReplaceHor, btnReplaceVer;
    private TextView btnCancle, btnOk; //取消，替换视频

    private int replaceLeftHorOrVer = 0;//为1时选择Hor；2时选择Ver；0时未选择

    private void init(Context context) {
        mContext = context;
        setContentView(R.layout.dialog_replace_video);
        // Views are looked up through the window's decor view, which holds the content set just
        // above.
        mDialogView = getWindow().getDecorView();
        tvContent = mDialogView.findViewById(R.id.tipText);
        btnReplaceHor = mDialogView.findViewById(R.id.btnReplaceHor);
        btnReplaceVer = mDialogView.findViewById(R.id.btnReplaceVer);
        btnCancle = mDialogView.findViewById(R.id.btnCancle);
        btnOk = mDialogView.findViewById(R.id.btnOk);
        Window window = this.getWindow();
        // Stretches the window to full screen width and only as tall as its content, centered.
        // This runs in init, so it holds for every constructor.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        btnReplaceHor.setOnClickListener(this);
        btnReplaceVer.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btnReplaceHor) {//选择Hor
            if (clickInterface != null) {
                replaceLeftHorOrVer = 1;
                // Clears the other button first so only one choice shows as selected, then colors
                // the picked text with color_FF3E0D and the other with color_666666.
                btnReplaceVer.setSelected(false);
                btnReplaceHor.setSelected(true);
                btnReplaceHor.setTextColor(mContext.getResources().getColor(R.color.color_FF3E0D));
                btnReplaceVer.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            }
        } else if (vId == R.id.btnReplaceVer) {//选择Ver
            if (clickInterface != null) {
                replaceLeftHorOrVer = 2;
                btnReplaceHor.setSelected(false);
                btnReplaceVer.setSelected(true);
                btnReplaceVer.setTextColor(mContext.getResources().getColor(R.color.color_FF3E0D));
                btnReplaceHor.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            }
        } else if (vId == R.id.btnCancle) {//取消，关闭弹窗
            if (clickInterface != null) dismiss();
        } else if (vId == R.id.btnOk) {//替换视频
            if (clickInterface != null){
                // The pick is never reset, so reopening the same instance keeps the earlier choice
                // and its highlight; the dialog is dismissed before the listener runs.
                if (replaceLeftHorOrVer == 1) {
                    dismiss();
                    clickInterface.choseHor();
                } else if (replaceLeftHorOrVer == 2) {
                    dismiss();
                    clickInterface.choseVer();
                } else {
                    ToastUtil.getInstance().showToast("请选择要替换的部位");
                }
            }
        }
    }

    public void setContentTxtColor(@ColorRes int colorId) {
        tvContent.setTextColor(ContextCompat.getColor(mContext, colorId));
    }

    public void setContentTxtSize(int size) {
        // TextView.setTextSize with one argument reads the value in scaled pixels (sp).
        tvContent.setTextSize(size);
    }

    public void setMsg(CharSequence msg) {
        if (mDialogView != null) tvContent.setText(msg);
    }

    private ClickInterface clickInterface;

    public void setClickInterface(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    public interface ClickInterface {
        void choseHor();

        void choseVer();
    }
}

/*
 * Shows a bottom sheet with two options and reports the chosen one as a boolean through
 * OnTypeSelectedListener. The same layout serves two cases, picked by isIdCardMode: an ID-card
 * validity choice (fixed or long term) and a company type choice (private or public). In both
 * cases the second row maps to true. The constructor's isLongTerm sets which check icon starts
 * visible. Tapping either row moves the check, stores the value, dismisses the sheet and then
 * calls the listener, which must not be null.
 */
package com.calnero.mzt.mvp.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calnero.mzt.R;

/**
 * 日期->固定 / 长期 选择弹窗（底部弹窗）
 *
 */
public class TypeSelectDialog extends Dialog {

    private Context context;
    private OnTypeSelectedListener listener;
    /**
     * Holds the prompt shown at the top of the sheet; its text is set from the mode in initViews.
     */
    private TextView finishText;

    private TextView titleText;
    private TextView longTimeText;

    private ImageView fixedIcon;
    private ImageView longTermIcon;

    /**
     * This default is always overwritten by the constructor, so the preselected row comes from the
     * caller.
     */
    private boolean isLongTerm = true; // 默认是长期
    /**
     * Only changes the texts; the callback value refers to the same row in both modes.
     */
    private boolean isIdCardMode = true; // true: 身份证模式, false: 营业执照模式

    public interface OnTypeSelectedListener {
        void onTypeSelected(boolean isLongTerm);
    }

    public TypeSelectDialog(@NonNull Context context, OnTypeSelectedListener listener, boolean isLongTerm, boolean isIdCardMode) {
        super(context, R.style.dialog3);
        this.context = context;
        this.listener = listener;
        this.isLongTerm = isLongTerm;
        this.isIdCardMode = isIdCardMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_type_selection);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        // 初始化控件
        finishText = findViewById(R.id.tv_finish);
        fixedIcon = findViewById(R.id.imgFixed);
        titleText = findViewById(R.id.tv1);
        longTermIcon = findViewById(R.id.imgLongTime);
        longTimeText = findViewById(R.id.tvLongTime);

        // 根据模式设置不同的文本
        if (isIdCardMode) {
            // 身份证模式
            titleText.setText("固定期限");
            longTimeText.setText("长期");
            finishText.setText("请选择身份证期限类型");
        } else {
            // 营业执照模式
            titleText.setText("私立");
            longTimeText.setText("公立");
            finishText.setText("请选择企业类型");
        }

        // 根据传入的状态设置图标显示
        if (isLongTerm) {
            // 长期选中，固定未选中
            fixedIcon.setVisibility(View.GONE);
            longTermIcon.setVisibility(View.VISIBLE);
        } else {
            // 固定选中，长期未选中
            fixedIcon.setVisibility(View.VISIBLE);
            longTermIcon.setVisibility(View.GONE);
        }

        // 固定选项
        findViewById(R.id.rlFixed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fixedIcon.setVisibility(View.VISIBLE);
                longTermIcon.setVisibility(View.GONE);
                isLongTerm = false;
                // Dismissed before notifying, so the listener runs after the sheet closes; the
                // listener is called without a null check.
                dismiss();
                listener.onTypeSelected(isLongTerm);
            }
        });

        // 长期选项
        findViewById(R.id.rlLongTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fixedIcon.setVisibility(View.GONE);
                longTermIcon.setVisibility(View.VISIBLE);
                isLongTerm = true;
                // In business-license mode this row is labelled public, so true means public
                // there.
                dismiss();
                listener.onTypeSelected(isLongTerm);

            }
        });
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Anchored to the bottom and as wide as the screen, with the height following the content;
        // applied on every show.
        lp.gravity = Gravity.BOTTOM; // 底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 充满屏幕宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

}

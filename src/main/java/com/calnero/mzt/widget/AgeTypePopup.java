/*
 * Shows a small popup listing year, month and day age units and passes the index of the chosen
 * unit to the hosting activity. The constructor inflates a fixed layout and creates the window;
 * show sizes and positions the window and wires the three labels, and a tap calls back and then
 * dismisses. The host activity must be a PatientInfoActivity, because onClick casts to it, and
 * unlike the filter popup this one never dims the background.
 */
package com.calnero.mzt.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnero.mzt.R;
import com.calnero.mzt.mvp.ui.activity.scan.PatientInfoActivity;

/**
 * description:弹出框
 */
public class AgeTypePopup implements View.OnClickListener {

    private Activity activity;
    private PopupWindow popupWindow;
    private View contentView;//view对象
    private final boolean dropDown;
    private final boolean fullScreen;
    private View anchorView;//当前View对象
    private int ageType;

    public AgeTypePopup(Activity context, boolean dropDown, boolean fullScreen) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_age_type, null);
        setContentView(view);
        this.activity = context;
        this.dropDown = dropDown;
        this.fullScreen = fullScreen;
        PopupWindow popupWindow = new PopupWindow(context);
        setPopupWindow(popupWindow);
    }

    /**
     * 获取view对象
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * 获取PopupWindow对象
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * 设置view对象
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * 设置PopupWindow对象
     */
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /**
     * Without fullScreen the popup wraps its content in both directions. Drop-down mode places it
     * 40 px left of and 5 px below the anchor's bottom-left corner; otherwise it goes to the top
     * of the anchor's window. The label listeners are set after the popup is shown, each time show
     * runs.
     */
    public void show(View view) {
        this.anchorView = view;
        popupWindow.setContentView(contentView);
        //设置宽度
        if (!fullScreen) {
            popupWindow.setWidth(-2);
            popupWindow.setHeight(-2);
        } else {
            popupWindow.setWidth(-1);
            popupWindow.setHeight(-1);
        }
        //设置背景颜色
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //设置可以获取焦点
        popupWindow.setFocusable(true);
        //设置弹出框可触摸
        popupWindow.setTouchable(true);
        //设置点击外部消失
        popupWindow.setOutsideTouchable(true);

        if (dropDown) {
            popupWindow.showAsDropDown(view, -40, 5);
        } else {
            popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
        }
        TextView tv_year = contentView.findViewById(R.id.tv_age_type_year);
        TextView tv_month = contentView.findViewById(R.id.tv_age_type_month);
        TextView tv_day = contentView.findViewById(R.id.tv_age_type_day);
        tv_year.setOnClickListener(this);
        tv_month.setOnClickListener(this);
        tv_day.setOnClickListener(this);
    }


    /**
     * Maps the year, month and day ids to 0, 1 and 2 for selectAgeType; any other id skips the call, and the
     * popup is dismissed in every case.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_age_type_year) {
            //选择年龄类型为年
            ((PatientInfoActivity) activity).selectAgeType(0);
        } else if (viewId == R.id.tv_age_type_month) {
            //选择年龄类型为月
            ((PatientInfoActivity) activity).selectAgeType(1);
        } else if (viewId == R.id.tv_age_type_day) {
            //选择年龄类型为日
            ((PatientInfoActivity) activity).selectAgeType(2);
        }
        popupWindow.dismiss();
    }
}

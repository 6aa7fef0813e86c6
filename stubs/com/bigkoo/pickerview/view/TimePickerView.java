/*
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served): a dialog at
 * the bottom of the screen showing the caller's picker layout with one wheel (a NumberPicker) per
 * chosen column (year, month, day, hours, minutes, seconds), starting on the current time. The
 * wheels go into the layout's view tagged "timepicker" (or at its end). returnData hands the
 * chosen date to the OnTimeSelectListener; show and dismiss open and close the dialog.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final Dialog dialog;
    private final View contentView;
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (options.layoutRes != 0) {
            contentView = LayoutInflater.from(options.context).inflate(options.layoutRes, null, false);
        } else {
            contentView = new LinearLayout(options.context);
        }
        contentView.setBackgroundColor(options.bgColor);
        buildWheels();
        if (options.customListener != null) {
            options.customListener.customLayout(contentView);
        }
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void buildWheels() {
        View tagged = contentView.findViewWithTag("timepicker");
        ViewGroup container;
        if (tagged instanceof ViewGroup) {
            container = (ViewGroup) tagged;
        } else if (contentView instanceof ViewGroup) {
            container = (ViewGroup) contentView;
        } else {
            return;
        }
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(options.context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            int min;
            int max;
            switch (i) {
                case 0: min = 1900; max = 2100; break;
                case 1: min = 1; max = 12; break;
                case 2: min = 1; max = 31; break;
                case 3: min = 0; max = 23; break;
                default: min = 0; max = 59; break;
            }
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
            int value = now.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            wheel.setValue(value);
            final String label = options.labels != null && i < options.labels.length && options.labels[i] != null
                    ? options.labels[i] : "";
            wheel.setFormatter(v -> v + label);
            wheel.setWrapSelectorWheel(options.cyclic);
            if (i <= 1) {
                wheel.setOnValueChangedListener((picker, oldVal, newVal) -> fitDays());
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    i < options.textXOffsets.length ? options.textXOffsets[i] / 4f : 0f,
                    options.context.getResources().getDisplayMetrics());
            container.addView(wheel, lp);
            wheels[i] = wheel;
        }
        fitDays();
    }

    /** Keeps the day column within the chosen month (28 to 31 days). */
    private void fitDays() {
        if (wheels[2] == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, wheels[0] != null ? wheels[0].getValue() : Calendar.getInstance().get(Calendar.YEAR));
        c.set(Calendar.MONTH, wheels[1] != null ? wheels[1].getValue() - 1 : Calendar.getInstance().get(Calendar.MONTH));
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        wheels[2].setMaxValue(maxDay);
    }

    /** The date the wheels show; columns not shown keep the current time's value. */
    public Date getSelectedDate() {
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                c.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        return c.getTime();
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Hands the chosen date to the listener, as the picker's confirm button does. */
    public void returnData() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(getSelectedDate(), contentView);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

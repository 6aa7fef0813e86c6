/*
 * Wheel picker of text entries (the Wi-Fi channel list of the settings popup): a NumberPicker
 * whose values are the indexes 0..n-1 of the labels it displays.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the labels. The old labels are dropped before the range changes, because
     * NumberPicker rejects a range longer than the labels it holds; the value is kept in range.
     */
    public void refreshValues(String[] values) {
        setDisplayedValues(null);
        setMinValue(0);
        if (values == null || values.length == 0) {
            setMaxValue(0);
            return;
        }
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        setWrapSelectorWheel(true);
    }
}

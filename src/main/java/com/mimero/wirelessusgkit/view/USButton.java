/*
 * Image button of the panels' direction pad (up, down, left, right and the outer pair): it dims
 * while pressed or disabled, so the pad gives feedback on the dark scan background.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class USButton extends AppCompatImageButton {

    public USButton(Context context) {
        super(context);
    }

    public USButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public USButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (getDrawable() != null) {
            getDrawable().setAlpha(!isEnabled() ? 80 : isPressed() ? 140 : 255);
        }
    }
}

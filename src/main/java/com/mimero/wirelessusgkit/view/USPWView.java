/*
 * A View that adds nothing to USImageView; each constructor passes its arguments straight to it.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class USPWView extends USImageView{

    public USPWView(Context context) {
        super(context);

    }

    public USPWView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public USPWView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


}

/*
 * Custom title bar that inflates a back view, a title and an extra action text from
 * widget_title_bar, then styles them from XML attributes. All configuration happens once, in the
 * constructor, through initAttributes. The public setters and getters let the owning screen change
 * the text, the listeners or the views afterwards. By default the back view hides the soft
 * keyboard and finishes the host activity.
 */
package com.calnero.basemodule.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.calnero.basemodule.utils.AppUtils;
import com.calnero.senz.R;

import app.utils.DensityUtil;

public class KLTittleBar extends LinearLayoutCompat {

    public Context context;
    public TextView titleView;
    public TextView backView;
    public TextView extView;
    public RelativeLayout contentLayout;

    public Drawable leftIcon;
    public Drawable rightIcon;
    public boolean hideLeft;

    public KLTittleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs, 0);
    }


    public final void initAttributes(AttributeSet attrs, int defStyleAttr) {
        // The attributes are read and the TypedArray is recycled before inflating, so every value
        // needed later is first copied into locals or fields.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.KLTittleBar, defStyleAttr, 0);

        Drawable backGroud = a.getDrawable(R.styleable.KLTittleBar_backgroundx);
        Drawable backIcon = a.getDrawable(R.styleable.KLTittleBar_backIcon);
        leftIcon = a.getDrawable(R.styleable.KLTittleBar_extLeftIcon);
        rightIcon = a.getDrawable(R.styleable.KLTittleBar_extRightIcon);

        String title = a.getString(R.styleable.KLTittleBar_title);
        String backTitle = a.getString(R.styleable.KLTittleBar_backTitle);
        int titleSize = 0;
        // Sizes stay 0 unless set in XML, so the fallback 16 is never used. getDimension returns
        // pixels, which px2sp turns back into sp because TextView.setTextSize(float) takes sp. A
        // size of 0 keeps the text size from the layout.
        if (a.hasValue(R.styleable.KLTittleBar_titleSize)) {
            titleSize = (int) a.getDimension(R.styleable.KLTittleBar_titleSize, 16);
            titleSize = DensityUtil.px2sp(context, titleSize);
        }
        int backSize = 0;
        if (a.hasValue(R.styleable.KLTittleBar_backTitleSize)) {
            backSize = (int) a.getDimension(R.styleable.KLTittleBar_backTitleSize, 17);
            backSize = DensityUtil.px2sp(context, backSize);
        }
        int titleColor = a.getColor(R.styleable.KLTittleBar_titleColor, ContextCompat.getColor(context, R.color.white));
        int backTitleColor = a.getColor(R.styleable.KLTittleBar_backTitleColor, ContextCompat.getColor(context, R.color.white));

        String ext = a.getString(R.styleable.KLTittleBar_ext);
        int extSize = 0;
        if (a.hasValue(R.styleable.KLTittleBar_extSize)) {
            extSize = (int) a.getDimension(R.styleable.KLTittleBar_extSize, 16);
            extSize = DensityUtil.px2sp(context, extSize);
        }
        int extColor = a.getColor(R.styleable.KLTittleBar_extColor, ContextCompat.getColor(context, R.color.white));
        hideLeft = a.getBoolean(R.styleable.KLTittleBar_hideLeft, false);
        a.recycle();

        // Inflating with attachToRoot true makes this view the parent, so findViewById on this
        // finds the child views.
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this, true);
        contentLayout = findViewById(R.id.contentView);
        backView = findViewById(R.id.tvBack);
        titleView = findViewById(R.id.tvTitle);
        extView = findViewById(R.id.tvExt);
        if (backGroud != null) {
            contentLayout.setBackground(backGroud);
        }
        titleView.setTextColor(titleColor);
        backView.setTextColor(backTitleColor);
        // A missing attribute passes null here, which leaves the text empty.
        setTitle(title);
        setBackTxt(backTitle);
        if (titleSize > 0) {
            titleView.setTextSize(titleSize);
        }
        if (backSize > 0) {
            backView.setTextSize(backSize);
        }
        if (rightIcon != null) {
            extView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
        }
        // Both icons go through the same compound-drawable call, so the left icon is set together
        // with the right one.
        if (leftIcon != null) {
            extView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, rightIcon, null);
        }
        extView.setText(ext);
        extView.setTextColor(extColor);
        if (extSize > 0) {
            extView.setTextSize(extSize);
        }

        if (hideLeft) {
            backView.setVisibility(GONE);
        }
        // The back icon is still applied when hideLeft is true; it just stays invisible.
        if (backIcon != null) {
            backView.setCompoundDrawablesWithIntrinsicBounds(backIcon, null, null, null);
        }
        // setBackListener replaces this default handler.
        backView.setOnClickListener(this::onBackClick);

    }

    private void onBackClick(View v) {
        // Hides the soft keyboard, then finishes the host. The cast needs an Activity context, or
        // it throws ClassCastException.
        AppUtils.hintKeyBoard(context, backView);
        ((Activity)context).finish();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getTitle() {
        return titleView;
    }

    public void setTitle(int title) {
        // title is a string resource id.
        titleView.setText(context.getResources().getText(title));
    }

    public TextView getBack() {
        return backView;
    }

    public void setBackTxt(String back) {
        backView.setText(back);
    }

    public void setBackListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public TextView getExt() {
        return extView;
    }


    public void setExtListener(OnClickListener listener) {
        extView.setOnClickListener(listener);
    }
}

/*
 * Screen that guides the user through deleting a saved Wi-Fi network. It shows the steps, opens
 * the system Wi-Fi settings on tap, and logs page-view and tap events. getViewID must run before
 * initView and setListener, because only getViewID assigns mDataBinding, which both of them use.
 * Status and navigation bar styling is reapplied on every resume.
 */
package com.calnero.platform.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.databinding.DataBindingUtil;

import com.gyf.immersionbar.ImmersionBar;
import com.calnero.basemodule.ui.base.BaseActivity;
import com.calnero.basemodule.utils.AppUtils;
import com.calnero.platform.databinding.ActivityWifiDeleteBinding;
import com.calnero.senz.R;

import app.tracking.ElementId;
import app.tracking.EventType2;
import app.tracking.PageName;
import app.tracking.EventTracker;

public class WifiDeleteActivity extends BaseActivity {
    private ActivityWifiDeleteBinding mDataBinding;

    public static void startAction(Context context) {
        Intent intent = new Intent(context, WifiDeleteActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getViewID() {
        // The layout is set here as a side effect, and 0 is returned in place of a layout id.
        mDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_wifi_delete);
        return 0;
    }

    @Override
    public void initView() {
        // Logged each time initView runs, which counts as one page view.
        EventTracker.track(PageName.how_delete, ElementId.pv, EventType2.view);
        mDataBinding.toDelete.setOnClickListener(v -> {
            AppUtils.startToWifiSetting(mActivity);
            EventTracker.track(PageName.how_delete, ElementId.to_delete, EventType2.tap);
        });

        mDataBinding.title.setBackListener(v -> {
            // Routes the title's back button through onBackPressed, so a tap there and the system
            // back key both log the same back event.
            onBackPressed();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after super.onBackPressed, so the event is still recorded while the activity is
        // finishing.
        EventTracker.track(PageName.how_delete, ElementId.back, EventType2.tap);
    }

    @Override
    public void onResume() {
        super.onResume();
        ImmersionBar.with(this).transparentStatusBar()
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    public void setListener() {
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_EA4321));
        SpannableStringBuilder builder = new SpannableStringBuilder("1.在Wi-Fi目录中找到要删除的Wi-Fi名字");
        // Offsets are hard-coded against this string: counting from index 0, characters 13 to 15,
        // "要删除", are colored and index 16 is excluded. Any change to the text must update these
        // numbers.
        builder.setSpan(span, 13, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDataBinding.firstStep.setText(builder);
    }
}

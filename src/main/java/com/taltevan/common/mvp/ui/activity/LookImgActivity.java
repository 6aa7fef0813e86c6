/*
 * A full-screen pager for browsing a list of SettleImageBean images. launch serializes the list to
 * JSON and puts it in the Intent together with the index of the starting image. initView reads
 * both back, hands the list to the banner through MultipleTypesBaseAdapter, and jumps to that
 * index. Both overlay views close the screen. The extra keys "dataBeanList" and "clickPosition"
 * must stay identical in launch and initView.
 */
package com.taltevan.common.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import app.date.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.taltevan.common.R;
import com.taltevan.common.databinding.ActivityLookImgBinding;
import com.taltevan.common.entity.SettleImageBean;
import com.taltevan.common.recyclerviewlib.MultipleTypesBaseAdapter;
import com.calnero.basemodule.ui.base.BaseActivity;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class LookImgActivity extends BaseActivity {
    private ActivityLookImgBinding binding;
    /**
     * Starts out empty, so the adapter still receives a non-null list when the extra is missing or
     * empty.
     */
    private List<SettleImageBean> images = new ArrayList<>();
    private int clickPosition = 0;
    private String jsonData;

    @Override
    public int getViewID() {
        // The layout is set here through data binding, and 0 is returned. initView and setListener
        // both dereference binding, so they depend on this having run first.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_look_img);
        return 0;
    }

    @Override
    public void initView() {

        jsonData = getIntent().getStringExtra("dataBeanList");
        if (!TextUtils.isEmpty(jsonData)) {
            Gson gson = new Gson();
            images = gson.fromJson(jsonData, new TypeToken<List<SettleImageBean>>() {
            }.getType());
        }
        // Defaults to the first page when the caller passed no index.
        clickPosition = getIntent().getIntExtra("clickPosition", 0);
        Logger.logUtils.log("传递的数据：" + jsonData);
        binding.banner.addBannerLifecycleObserver(this)//添加生命周期观察者
                .setAdapter(new MultipleTypesBaseAdapter(LookImgActivity.this, images))//设置适配器
                .setIndicator(binding.indicator, false)//设置指示器
                .setIndicatorGravity(1)//居中显示
                .addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
        // Called after the adapter is attached, so the index points into the deserialized list;
        // for example, clickPosition 2 opens on the third image.
        binding.banner.setCurrentItem(clickPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the transparent status bar and white navigation bar come back
        // each time the screen returns to the foreground.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.black)
                .statusBarDarkFont(false, 0.2f)
                .statusBarAlpha(0.00f)
                .navigationBarAlpha(0.00f)
                .fitsSystemWindows(false) // 是否兼容状态栏高度
                .keyboardEnable(true)//开启键盘适配
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                .init();
    }

    private View.OnClickListener onCloseClick = v -> finish();

    private View.OnClickListener onBackClick = v -> finish();

    /**
     * The list travels as a single JSON string extra, so it must be something Gson can write and
     * later rebuild as List<SettleImageBean>. The position is passed through without a range
     * check.
     */
    public static void launch(Context context, List<SettleImageBean> images, int position) {
        Intent intent = new Intent(context, LookImgActivity.class);
        //创建Gson对象
        Gson gson = new Gson();
        //将列表对象转为json
        String json = gson.toJson(images);
        intent.putExtra("dataBeanList", json);
        intent.putExtra("clickPosition", position);
        context.startActivity(intent);

    }

    @Override
    public void setListener() {
        // Both overlay views close the viewer in the same way.
        binding.videoTop.setOnClickListener(onCloseClick);
        binding.videoBottom.setOnClickListener(onBackClick);

    }
}

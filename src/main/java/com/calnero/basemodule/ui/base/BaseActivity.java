/*
 * Base screen that, during onCreate, adds every activity to the shared activity stack and the
 * event bus, and undoes both in onDestroy. It also manages one reusable loading dialog. Subclasses
 * supply the layout id, initView and setListener. These run in that order after the layout is set,
 * followed by the status-bar styling.
 */
package com.calnero.basemodule.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.calnero.basemodule.event.DataNumEvent;
import com.calnero.basemodule.tools.BaseActivityManager;
import com.calnero.basemodule.ui.view.dialog.DialogLoading;
import com.calnero.senz.R;

import mvp.BaseView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.utils.EventBusUtil;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    private DialogLoading loadingDialog;
    public Activity mActivity;
    public boolean mIsReistEventBus = true;

    @Override
    public void finishProgress() {
        if (loadingDialog != null) {
            // Clearing the field makes the next showProgress build a fresh dialog.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 skips setContentView, leaving the subclass to build its own view.
        if(getViewID()!=0){
            setContentView(getViewID());
        }
        EventBusUtil.register(this);
        BaseActivityManager.getAppManager().addActivity(this);
        mActivity = this;
        initView();
        setListener();
        setImmersionBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any open loading dialog before the activity goes away, then drops this
        // activity from the manager's stack.
        finishProgress();
        BaseActivityManager.getAppManager().onFinishActivity(this);
        EventBusUtil.unregister(this);
    }


    public void registerEventBus(){
        // Sets the flag and registers again, although onCreate has already called
        // EventBusUtil.register.
        mIsReistEventBus=true;
        EventBusUtil.register(this);
    }

    /**
     * Empty main-thread handler for DataNumEvent, which subclasses can override to react to the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(DataNumEvent event) {

    }


    /**
     * 布局lD
     */
    public abstract int getViewID();


    /**
     * 初始化组件
     */
    public abstract void initView();


    /**
     * 事件监听
     */
    public abstract void setListener();


    /**
     * 设置状态栏
     */
    public void setImmersionBar() {
        ImmersionBar.with(this)
                .transparentStatusBar() //透明状态栏，不写默认透明色
                .navigationBarColor(R.color.white) //导航栏颜色，不写默认黑色
                .statusBarColor(R.color.color_2963FE) //状态栏颜色，不写默认透明色
                .statusBarDarkFont(false, 0.2f) //状态栏字体不使用深色
                .fitsSystemWindows(true)
                .navigationBarAlpha(0f)
                .keyboardEnable(false)  //解决软键盘与底部输入框冲突问题，默认为false，还有一个重载方法，可以指定软键盘mode
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                .init();
    }


    @Override
    public void showProgress() {
        showProgress(getString(R.string.data_loading));
    }

    public void showProgress(String msg) {
        if (isFinishing()) {
            return;
        }
        // One dialog is reused, and if it is already showing, the new message is not applied.
        if (loadingDialog == null) {
            loadingDialog = new DialogLoading(mActivity);
            loadingDialog.setloadingMsg(msg);
            loadingDialog.show();
        }else if(!loadingDialog.isShowing()){
            loadingDialog.setloadingMsg(msg);
            loadingDialog.show();
        }
    }

}

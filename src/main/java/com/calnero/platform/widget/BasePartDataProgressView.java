/*
 * Abstract horizontally scrolling progress view that listens on the event bus from construction
 * until it is detached from the window. It records the recording state from RecordStateEvent. It
 * passes bottom-button events to the subclass's receiveBottomEvent, but only while the view is
 * visible. Subclasses share mNanoDataUtil, which init fetches once.
 */
package com.calnero.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnero.basemodule.event.BottomBtnsEvent;
import com.calnero.basemodule.event.RecordStateEvent;
import com.calnero.platform.utlis.NanoDataUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.utils.EventBusUtil;

public  abstract class BasePartDataProgressView extends HorizontalScrollView {

    public abstract void receiveBottomEvent(BottomBtnsEvent event);

    public Context mContext;
    public BasePartDataProgressView(@NonNull Context context) {
        this(context,null);
    }

    public BasePartDataProgressView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors chain here with null attributes and style 0, so every instance
     * keeps its context, registers on the event bus and runs init.
     */
    public BasePartDataProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        EventBusUtil.register(this);
        init();
    }

    //声明一个成员变量
    public  NanoDataUtil mNanoDataUtil = null;

    public void init(){
        if(mNanoDataUtil == null){
            mNanoDataUtil = NanoDataUtil.getInstance();
        }
        EventBusUtil.register(this);
    }


    public boolean mIsRecording;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(RecordStateEvent event) {
        mIsRecording = event.recording;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(BottomBtnsEvent event) {
        // A hidden or gone view drops the event, so an invisible progress bar never reacts to
        // bottom buttons.
        if (getVisibility()!=VISIBLE){
            return;
        }
        receiveBottomEvent(event);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that is no longer on screen.
        EventBusUtil.unregister(this);
    }
}

/*
 * A video player view built on the jzvd library's JzvdStd that supplies its own layout resource
 * and otherwise defers to the superclass. Every lifecycle and state override only calls the
 * inherited method with the same arguments, so behaviour comes from JzvdStd. Only getLayoutId and
 * the touch handler differ, and the touch handler runs the inherited handling first and then
 * reports the event as not consumed.
 */
package com.valtelix.upload_data.ui.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import cn.jzvd.JzvdStd;

import com.calnero.senz.R;

public class CustomzvdStd extends JzvdStd {
    public CustomzvdStd(Context context) {
        super(context);
    }

    public CustomzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
    }

    @Override
    public int getLayoutId() {

        // Resolved through the application's own R class, while the library's R is used only for
        // the surface_container id in onTouch.
        return R.layout.jz_layout_std;
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    @Override
    public void autoFullscreen(float x) {
        super.autoFullscreen(x);
    }

    @Override
    public void startVideo() {
        super.startVideo();
    }

    @Override
    public void onStateNormal()
    {
        super.onStateNormal();
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        super.onTouch(v, event);
        if (v.getId() == cn.jzvd.R.id.surface_container) {
            event.getAction();
        }
        // Whatever the inherited onTouch returned is discarded; returning false tells Android this
        // listener did not consume the event, so it can still reach other handlers.
        return false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
    }
}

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
    public void s(Context context) {
        super.s(context);
    }

    @Override
    public void z() {
        super.z();
    }

    @Override
    public int getLayoutId() {

        // Resolved through the application's own R class, while the library's R is used only for
        // the surface_container id in onTouch.
        return R.layout.jz_layout_std;
    }

    @Override
    public void u(int i, int i1) {
        super.u(i, i1);
    }

    @Override
    public void v(int i, int i1) {
        super.v(i, i1);
    }

    @Override
    public void b(float v) {
        super.b(v);
    }

    @Override
    public void c0() {
        super.c0();
    }

    @Override
    public void A()
    {
        super.A();
    }

    @Override
    public void L0() {
        super.L0();
    }

    @Override
    public void t0() {
        super.t0();
    }

    @Override
    public void u0() {
        super.u0();
    }

    @Override
    public void s0() {
        super.s0();
    }

    @Override
    public void v0() {
        super.v0();
    }

    @Override
    public void w0() {
        super.w0();
    }

    @Override
    public void x0() {
        super.x0();
    }

    @Override
    public void r0() {
        super.r0();
    }

    @Override
    public void r() {
        super.r();
    }

    @Override
    public void q0() {
        super.q0();
    }

    @Override
    public void p() {
        super.p();
    }

    @Override
    public void B() {
        super.B();
    }

    @Override
    public void C() {
        super.C();
    }

    @Override
    public void D() {
        super.D();
    }

    @Override
    public void E() {
        super.E();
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

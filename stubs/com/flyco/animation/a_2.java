/*
 * Stand-in for FlycoAnimation's BaseAnimatorSet (com.flyco.animation), which is not served. It keeps
 * the minified names the code calls: field a is the duration in ms, field b the AnimatorSet that a
 * subclass fills in h(View); playOn runs the set on a view.
 */
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class a_2 {
    /** Duration of the animation in milliseconds. */
    protected long a = 500;
    /** The set the subclass adds its animators to. */
    protected AnimatorSet b = new AnimatorSet();
    private Interpolator interpolator;
    private long delay;
    private Animator.AnimatorListener listener;

    /** Adds this animation's animators for the target to b. */
    public abstract void h(View target);

    public a_2 duration(long duration) {
        this.a = duration;
        return this;
    }

    public a_2 delay(long delay) {
        this.delay = delay;
        return this;
    }

    public a_2 interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public a_2 listener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    /** Restores the view's alpha, scale, translation and rotation. */
    public static void reset(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationY(0);
        view.setRotationX(0);
    }

    /** Builds the animation for the view and starts it. */
    public void playOn(View view) {
        reset(view);
        b = new AnimatorSet();
        h(view);
        b.setDuration(a);
        if (interpolator != null) {
            b.setInterpolator(interpolator);
        }
        if (delay > 0) {
            b.setStartDelay(delay);
        }
        if (listener != null) {
            b.addListener(listener);
        }
        b.start();
    }
}

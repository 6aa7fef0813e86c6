/*
 * Gesture listener of a LoopView: a fling starts the inertia scroll (LoopView.scheduleScroll) with
 * the fling's vertical speed.
 */
package core;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mimero.wirelessusgkit.view.LoopView;

public final class LoopGestureListener extends GestureDetector.SimpleOnGestureListener {
    final LoopView loopView;

    public LoopGestureListener(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        loopView.scheduleScroll(velocityY);
        return true;
    }
}

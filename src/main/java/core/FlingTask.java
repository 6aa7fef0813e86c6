/*
 * Runs every 20 ms on LoopView's scheduler after a fling: scrolls by the current speed (px/s over
 * 10 ms, speed capped at 2000) and slows it by 20 each run. Without looping it stops at the first
 * or last row and bounces back. When the speed falls to 20 or less it cancels itself and asks the
 * view's handler to snap to the nearest row (2000); each other run asks for a redraw (1000).
 */
package core;

import com.mimero.wirelessusgkit.view.LoopView;

public final class FlingTask implements Runnable {
    final LoopView loopView;
    final float velocityY;
    float speed = Integer.MAX_VALUE;

    public FlingTask(LoopView loopView, float velocityY) {
        this.loopView = loopView;
        this.velocityY = velocityY;
    }

    @Override
    public final void run() {
        if (speed == Integer.MAX_VALUE) {
            if (Math.abs(velocityY) > 2000F) {
                speed = velocityY > 0.0F ? 2000F : -2000F;
            } else {
                speed = velocityY;
            }
        }
        if (Math.abs(speed) >= 0.0F && Math.abs(speed) <= 20F) {
            loopView.cancelScroll();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        int delta = (int) ((speed * 10F) / 1000F);
        loopView.scrollOffset = loopView.scrollOffset - delta;
        if (!loopView.looped) {
            float itemStep = loopView.itemSpacing * loopView.itemHeight;
            float minOffset = -loopView.initPosition * itemStep;
            float maxOffset = (loopView.items.size() - 1 - loopView.initPosition) * itemStep;
            if (loopView.scrollOffset <= (int) minOffset) {
                speed = 40F;
                loopView.scrollOffset = (int) minOffset;
            } else if (loopView.scrollOffset >= (int) maxOffset) {
                loopView.scrollOffset = (int) maxOffset;
                speed = -40F;
            }
        }
        if (speed < 0.0F) {
            speed = speed + 20F;
        } else {
            speed = speed - 20F;
        }
        loopView.handler.sendEmptyMessage(1000);
    }
}

/*
 * Runs every 10 ms on LoopView's scheduler and moves scrollOffset toward a target distance: each
 * run covers a tenth of what is left (at least 1 px), asks the view's handler to redraw (1000),
 * and when nothing is left cancels itself and asks the handler to report the selection (3000).
 */
package core;

import com.mimero.wirelessusgkit.view.LoopView;

public final class SmoothScrollTask implements Runnable {
    final LoopView loopView;
    final int offset;
    int remaining = Integer.MAX_VALUE;
    int step = 0;

    public SmoothScrollTask(LoopView loopView, int offset) {
        this.loopView = loopView;
        this.offset = offset;
    }

    @Override
    public final void run() {
        if (remaining == Integer.MAX_VALUE) {
            remaining = offset;
        }
        step = (int) (remaining * 0.1F);
        if (step == 0) {
            step = remaining < 0 ? -1 : 1;
        }
        if (Math.abs(remaining) <= 0) {
            loopView.cancelScroll();
            loopView.handler.sendEmptyMessage(3000);
        } else {
            loopView.scrollOffset = loopView.scrollOffset + step;
            loopView.handler.sendEmptyMessage(1000);
            remaining = remaining - step;
        }
    }
}

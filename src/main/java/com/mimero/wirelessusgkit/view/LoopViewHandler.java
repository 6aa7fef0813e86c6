/*
 * Passes message codes posted to the Handler on to LoopView on the handler's thread: 1000 redraws,
 * 2000 starts a fling animation and 3000 triggers the delayed listener notification.
 */
package com.mimero.wirelessusgkit.view;

import android.os.Handler;
import android.os.Message;

public final class LoopViewHandler extends Handler {
    public final LoopView loopView;

    public LoopViewHandler(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Codes other than these three are ignored.
        switch (msg.what) {
            case 1000:
                loopView.invalidate();
                break;
            case 2000:
                loopView.startAnimation(LoopView.TouchAction.FLING);
                break;
            case 3000:
                loopView.notifyListenerDelayed();
                break;
        }
    }
}

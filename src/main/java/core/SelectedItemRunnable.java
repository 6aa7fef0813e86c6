/*
 * Posted by LoopView.notifyListenerDelayed: hands the view's selected row to its listener.
 */
package core;

import com.mimero.wirelessusgkit.view.LoopView;

public final class SelectedItemRunnable implements Runnable {
    final LoopView loopView;

    public SelectedItemRunnable(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void run() {
        if (loopView.listener != null) {
            loopView.listener.onChannelSelected(loopView.getSelectedItem());
        }
    }
}

/*
 * Runnable that makes the call view redraw itself from its current driver when it runs.
 */
package kr.co.rensafen.ui.voip;

class ViewRefreshRunnable implements Runnable {
    final MvoipView mvoipView;

    ViewRefreshRunnable(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

    @Override
    public void run() {
        mvoipView.updateFromDriver(mvoipView.driver);
    }
}

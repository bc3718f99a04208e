/*
 * Switches the recording LED to its off image when run, and does nothing if the panel has no LED
 * view.
 */
package kr.co.rensafen.hug.ui.widget;

import kr.co.rensafen.R;

/**
 * The Class RecordIconResetRunnable.
 */
class RecordIconResetRunnable implements Runnable {

    /**
     * {@link SourcePannelRecord}
     */
    final SourcePannelRecord recordPannel;

    /**
     * {@link RecordIconResetRunnable}
     *
     * @param {@link SourcePannelRecord}
     */
    RecordIconResetRunnable(SourcePannelRecord recordPannel) {
        this.recordPannel = recordPannel;
    }

    @Override
    public void run() {
        if (recordPannel.ledView != null) {
            recordPannel.ledView.setImageResource(R.drawable.status_rec_off);
        }
    }
}

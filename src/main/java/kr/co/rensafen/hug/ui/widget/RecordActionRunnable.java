package kr.co.rensafen.hug.ui.widget;

/**
 * The Class RecordActionRunnable.
 */
class RecordActionRunnable implements Runnable {

    /**
     * {@link SourcePannelRecord}
     */
    final SourcePannelRecord recordPannel;

    /**
     * {@link RecordActionRunnable}
     *
     * @param {@link SourcePannelRecord}
     */
    RecordActionRunnable(SourcePannelRecord recordPannel) {
        this.recordPannel = recordPannel;
    }

    @Override
    public void run() {
        // Defers refreshRecordView to whatever thread runs this Runnable.
        recordPannel.showSendPrompt();
    }
}

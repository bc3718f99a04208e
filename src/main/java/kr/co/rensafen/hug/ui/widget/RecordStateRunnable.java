package kr.co.rensafen.hug.ui.widget;

/**
 * The Class RecordStateRunnable.
 */
class RecordStateRunnable implements Runnable {

    /**
     * {@link SourcePannelRecord}
     */
    final SourcePannelRecord recordPannel;

    /**
     * {@link SourcePannelRecord.RECORD_STATE}
     */
    private final SourcePannelRecord.RECORD_STATE state;

    /**
     * {@link RecordStateRunnable}
     *
     * @param {@link SourcePannelRecord}
     * @param {@link SourcePannelRecord.RECORD_STATE}
     */
    RecordStateRunnable(SourcePannelRecord recordPannel, SourcePannelRecord.RECORD_STATE state) {
        this.recordPannel = recordPannel;
        // The state is captured at construction and applied only when this runs.
        this.state = state;
    }

    @Override
    public void run() {
        recordPannel.applyState(state);
    }
}

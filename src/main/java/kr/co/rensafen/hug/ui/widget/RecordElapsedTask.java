package kr.co.rensafen.hug.ui.widget;

import java.util.TimerTask;

/**
 * The Class RecordElapsedTask.
 */
class RecordElapsedTask extends TimerTask {

    /**
     * {@link SourcePannelRecord}
     */
    final SourcePannelRecord recordPannel;

    /**
     * 녹음 시작 시간
     */
    private final long startTime;

    /**
     * {@link RecordElapsedTask}
     *
     * @param {@link SourcePannelRecord}
     * @param {@link startTime}
     */
    RecordElapsedTask(SourcePannelRecord recordPannel, long startTime) {
        // Timer tick for elapsed-time display. It runs on the Timer thread, so the update is
        // posted to the time text view.
        this.recordPannel = recordPannel;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // Each tick posts a new updater that recomputes time from startTime, so late ticks do not
        // accumulate drift.
        recordPannel.timeText.post(new RecordElapsedUpdater(this, startTime));
    }

}

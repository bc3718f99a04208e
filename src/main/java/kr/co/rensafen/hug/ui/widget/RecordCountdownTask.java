package kr.co.rensafen.hug.ui.widget;

import java.util.TimerTask;

/**
 * The Class RecordCountdownTask.
 */
class RecordCountdownTask extends TimerTask {

    /**
     * {@link SourcePannelRecord}
     */
    final SourcePannelRecord recordPannel;

    /**
     * 녹음 시작 시간
     */
    private final long startTime;

    /**
     * {@link RecordCountdownTask}
     *
     * @param {@link SourcePannelRecord}
     * @param {@link startTime}
     */
    RecordCountdownTask(SourcePannelRecord recordPannel, long startTime) {
        // Timer tick for a limited-length recording. Each tick posts an updater to the time text
        // view.
        this.recordPannel = recordPannel;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        recordPannel.timeText.post(new RecordCountdownUpdater(this, startTime));
    }

}

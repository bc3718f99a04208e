/*
 * Runs on the time label's thread for each RecordCountdownTask tick, counting ticks in
 * playPosition and showing the time elapsed since startTime.
 */
package kr.co.rensafen.hug.ui.widget;

/**
 * The Class RecordCountdownUpdater.
 */
class RecordCountdownUpdater implements Runnable {

    /**
     * {@link RecordCountdownTask}
     */
    final RecordCountdownTask task;

    /**
     * 녹음 시작 시간
     */
    private final long startTime;

    /**
     * {@link RecordCountdownUpdater}
     *
     * @param {@link RecordCountdownTask}
     * @param {@link startTime}
     */
    RecordCountdownUpdater(RecordCountdownTask task, long startTime) {
        this.task = task;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        task.recordPannel.playPosition++;
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - startTime;
        if (task.recordPannel.timeText != null) {
            task.recordPannel.timeText.setText(task.recordPannel.formatTime(elapsedTime));
        }
        // Ends the recording once. With duration 30, it fires on the tick that takes playPosition
        // from 30 to 31, setting END_RECORD before stopRecording.
        if (task.recordPannel.playPosition == task.recordPannel.duration + 1) {
            task.recordPannel.setState(SourcePannelRecord.RECORD_STATE.END_RECORD);
            task.recordPannel.stopRecording();
        }
    }
}

/*
 * Runs on the time label's thread for each RecordElapsedTask tick, showing the time elapsed since
 * startTime and letting the panel check its length limit.
 */
package kr.co.rensafen.hug.ui.widget;

/**
 * The Class RecordElapsedUpdater.
 */
class RecordElapsedUpdater implements Runnable {

    /**
     * {@link RecordElapsedTask}
     */
    final RecordElapsedTask task;

    /**
     * 녹음 시작 시간
     */
    private final long startTime;

    /**
     * {@link RecordElapsedUpdater}
     *
     * @param {@link RecordElapsedTask}
     * @param {@link startTime}
     */
    RecordElapsedUpdater(RecordElapsedTask task, long startTime) {
        this.task = task;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - startTime;
        // With no time label nothing happens, so the limit check is skipped as well.
        if (task.recordPannel.timeText != null) {
            task.recordPannel.timeText.setText(task.recordPannel.formatTime(elapsedTime));
            task.recordPannel.checkMaxDuration();
        }
    }
}

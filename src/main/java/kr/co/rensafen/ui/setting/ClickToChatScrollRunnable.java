/*
 * Scrolls the activity's scroll view to the bottom, reaching the activity through the task that
 * posted this runnable.
 */
package kr.co.rensafen.ui.setting;

import android.widget.ScrollView;

class ClickToChatScrollRunnable implements Runnable {

    final ClickToChatSettingActivity.ClickToChatTask task;

    ClickToChatScrollRunnable(final ClickToChatSettingActivity.ClickToChatTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The scroll is skipped when the view is gone or the activity is finishing by the time
        // this runs.
        if (this.task.activity.scrollView != null && this.task.activity.isFinishing() == false) {
            this.task.activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

}

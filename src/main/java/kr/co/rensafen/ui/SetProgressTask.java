/*
 * Sets the given ProgressBar to a progress value chosen at construction, skipping a null bar;
 * ProgressBar clamps the value to its 0..max range.
 */
package kr.co.rensafen.ui;

import android.widget.ProgressBar;

import kr.co.rensafen.library.BaseNamedItem;

class SetProgressTask extends BaseNamedItem {
    ProgressBar progressBar;
    int progress;

    public SetProgressTask(ProgressBar progressBar, int progress) {
        this.progressBar = progressBar;
        this.progress = progress;
    }

    @Override
    public boolean isEnabled() {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }

        return false;
    }

}

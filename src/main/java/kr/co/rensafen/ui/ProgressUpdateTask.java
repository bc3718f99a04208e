/*
 * Copies a progress value and maximum onto a ProgressBar when run, ignoring a null bar; note that
 * the constructor takes progress before max.
 */
package kr.co.rensafen.ui;

import android.widget.ProgressBar;

import kr.co.rensafen.library.BaseNamedItem;

class ProgressUpdateTask extends BaseNamedItem {
	ProgressBar bar;
	int max;
	int progress;

	public ProgressUpdateTask(ProgressBar bar, int progress, int max) {
		this.bar = bar;
		this.max = max;
		this.progress = progress;
	}

	@Override
	public boolean isEnabled() {
		if (bar != null) {
			// Max is set first, so progress is clamped against the new range rather than the old
			// one.
			bar.setMax(max);
			bar.setProgress(progress);
		}
		return false;
	}
}

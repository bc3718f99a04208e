/*
 * Makes the task's progress bar visible when run on the bar's thread.
 */
package kr.co.rensafen.ui.file;

import android.view.View;

class ShowProgressRunnable implements Runnable
{
	final LongTextLoadTask task;

	ShowProgressRunnable(LongTextLoadTask task)
	{
		this.task = task;
	}

	public void run() {
		this.task.progressBar.setVisibility(View.VISIBLE);
	}
}

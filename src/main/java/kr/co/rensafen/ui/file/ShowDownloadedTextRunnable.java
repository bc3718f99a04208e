/*
 * Runs on the text view's thread after a download completes. It hides the progress bar and the
 * view stored as the bar's tag, which must be a View, then renders the text using the message
 * content type.
 */
package kr.co.rensafen.ui.file;

import android.view.View;

import kr.co.rensafen.Content.LongTextHelper;

class ShowDownloadedTextRunnable implements Runnable
{
	final LongTextDownloadListener listener;
	private final String text;

	ShowDownloadedTextRunnable(LongTextDownloadListener listener, String text)
	{
		this.listener = listener;
		this.text = text;
	}

	public void run()
	{
		listener.task.progressBar.setVisibility(View.GONE);
		((View) listener.task.progressBar.getTag()).setVisibility(View.GONE);
		LongTextHelper.showText(this.text, this.listener.task.message.getContentType(), this.listener.task.textView);
	}
}

/*
 * Renders long text that is already available, using the task message's content type; it is posted
 * to the view's thread.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.Content.LongTextHelper;

class ShowLongTextRunnable implements Runnable
{
	final LongTextLoadTask task;
	private final String text;

	ShowLongTextRunnable(LongTextLoadTask task, String text)
	{
		this.task = task;
		this.text = text;
	}

	public void run()
	{

		LongTextHelper.showText(this.text, this.task.message.getContentType(), this.task.textView);
	}
}

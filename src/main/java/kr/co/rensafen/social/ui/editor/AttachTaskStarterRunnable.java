/*
 * Starts the activity's inner PrepareMediaTask on the given attachment list, using the same list
 * reference that was passed to the constructor.
 */
package kr.co.rensafen.social.ui.editor;

import java.util.LinkedList;

class AttachTaskStarterRunnable implements Runnable {
	final SocialPostActivity activity;
	private final LinkedList attachments;

	AttachTaskStarterRunnable(SocialPostActivity activity, LinkedList attachments) {
		this.activity = activity;
		this.attachments = attachments;
	}
	
	@Override
	public void run() {
		activity.new PrepareMediaTask(this.attachments).execute(new Void[0]);	
	}
}

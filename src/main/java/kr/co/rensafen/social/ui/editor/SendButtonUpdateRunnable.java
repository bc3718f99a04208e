/*
 * Re-enables the post menu on the activity, with no condition checked.
 */
package kr.co.rensafen.social.ui.editor;

class SendButtonUpdateRunnable implements Runnable {
	final SocialPostActivity activity;
	SendButtonUpdateRunnable(SocialPostActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.setPostMenuEnabled(true);
	}
}

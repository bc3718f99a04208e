/*
 * Runnable whose only work is calling focusTitle on the post activity.
 */
package kr.co.rensafen.social.ui.editor;

class SocialPostDelayedRefreshRunnable implements Runnable {
	final SocialPostActivity activity;
	SocialPostDelayedRefreshRunnable(SocialPostActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.focusTitle();
	}
}

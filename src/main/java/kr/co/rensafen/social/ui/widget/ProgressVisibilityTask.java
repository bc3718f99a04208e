/*
 * Sets the bottom progress view's visibility, skipping it while that view is not yet bound.
 */
package kr.co.rensafen.social.ui.widget;

class ProgressVisibilityTask implements Runnable {
	final EventCalendarFragment fragment;
	private final int visibility;

	ProgressVisibilityTask(EventCalendarFragment fragment, int visibility) {
		this.fragment = fragment;
		this.visibility = visibility;
	}

	@Override
	public void run() {
		if (fragment.progressLayout != null) {
			fragment.progressLayout.setVisibility(visibility);
		}
	}
}

/*
 * Shows the empty view or the URL list, never both: true shows the empty view and hides the list,
 * and false does the reverse.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

class SocialInviteUrlVisibilityTask implements Runnable {

	final SocialInviteUrlManager manager;

	private final boolean visible;

	SocialInviteUrlVisibilityTask(SocialInviteUrlManager manager,
			boolean visible) {
		super();
		this.manager = manager;
		this.visible = visible;
	}

	@Override
	public void run() {
		manager.emptyView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		manager.listView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
	}
}

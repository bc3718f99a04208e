/*
 * Tells the URL adapter its data changed so the list redraws; the load callback runs it on the UI
 * thread.
 */
package kr.co.rensafen.social.ui;

class SocialInviteUrlNotifyTask implements Runnable {

	final SocialInviteUrlLoadCallback parent;
	
	SocialInviteUrlNotifyTask(SocialInviteUrlLoadCallback parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.manager.urlAdapter.notifyDataSetChanged();
	}
}

/*
 * Removes the deleted URL at the saved position from the manager's list and refreshes the adapter.
 */
package kr.co.rensafen.social.ui;

class SocialInviteUrlRemoveTask implements Runnable {

	final SocialInviteUrlDeleteCallback parent;

	private final int position;
	
	SocialInviteUrlRemoveTask(SocialInviteUrlDeleteCallback parent,
			int position) {
		super();
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void run() {
		parent.parent.parent.manager.inviteUrls.remove(position);
		parent.parent.parent.manager.urlAdapter.notifyDataSetChanged();
		// After the last row goes, for example one URL deleted from a list of one, the count is 0
		// and setLoading(true) is called.
		if (parent.parent.parent.manager.urlAdapter.getCount() < 1) {
			parent.parent.parent.manager.setLoading(true);
		}
	}
}

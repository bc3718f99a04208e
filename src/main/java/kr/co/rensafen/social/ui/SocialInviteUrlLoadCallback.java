/*
 * Stores the loaded URL list on the manager. On success it gives the list to the adapter and posts
 * a refresh. It then calls setLoading with true if the load failed or returned no URLs.
 */
package kr.co.rensafen.social.ui;

import java.util.ArrayList;

import kr.co.rensafen.social.controller.ResultCallback;

class SocialInviteUrlLoadCallback implements ResultCallback {

	final SocialInviteUrlManager manager;

	SocialInviteUrlLoadCallback(SocialInviteUrlManager manager) {
		super();
		this.manager = manager;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		// inviteUrls is replaced even on failure, so the success branch is not the only writer.
		manager.inviteUrls = (ArrayList)data;
		if (resultCode == 0) {
			// 어댑터에 추가된 데이터를 삽입.
			manager.urlAdapter.setInvitations(manager.inviteUrls);
			manager.runOnUiThread(new SocialInviteUrlNotifyTask(this));
		}
		manager.setLoading(resultCode != 0 ||
				manager.inviteUrls == null || manager.inviteUrls.size() == 0);
	}
}

/*
 * Ends a URL delete by hiding the empty view. For result 0 or -4 it posts a task that removes the
 * row at the saved position; any other code leaves the list as it was.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class SocialInviteUrlDeleteCallback implements ResultCallback {

	final SocialInviteUrlConfirmListener parent;

	private final int position;
	
	SocialInviteUrlDeleteCallback(SocialInviteUrlConfirmListener parent,
			int position) {
		super();
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		parent.parent.manager.hideEmptyView();
		switch (resultCode) {
		case 0 :
			parent.parent.manager.runOnUiThread(new SocialInviteUrlRemoveTask(this, position));
			break;
			
		// Result -4 also removes the row, the same as success.
		case -4 :
			parent.parent.manager.runOnUiThread(new SocialInviteUrlRemoveTask(this, position));
			break;
		}
	}

}

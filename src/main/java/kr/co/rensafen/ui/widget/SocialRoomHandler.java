/*
 * Receives the result of a privilege check for ClubFragmentFactory: arg1 0 opens the withdraw
 * dialog, in master form only when the user is master and the current room has more than one
 * member; any other arg1 shows a network error toast.
 */
package kr.co.rensafen.ui.widget;

import android.os.Handler;
import android.os.Message;

import kr.co.rensafen.R;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.ui.MessageDispatcher;

class SocialRoomHandler extends Handler {

	final ClubFragmentFactory owner;

	SocialRoomHandler(ClubFragmentFactory owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if ( msg.arg1 == 0 ) {
			if ( ((DataSocialPrivilege)msg.obj).isMaster() && ClubFragmentFactory.currentRoom.getUserCount() > 1 ) {
				owner.showWithdrawDialog(true);
			} else {
				owner.showWithdrawDialog(false);
			}
		} else {
			MessageDispatcher.showToast(R.string.error_network_please_wait, 0);
		}
	}


}

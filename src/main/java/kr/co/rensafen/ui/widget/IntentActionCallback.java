/*
 * Dispatches intents that arrive as the data argument. The list-invalidate action reloads the
 * owner's adapter. The delete-complete action passes retCode (default -1), withdrawMyself (default
 * false) and extra.social.id (default 0) to owner.handleResult. A null intent, a null action or
 * any other action is ignored.
 */
package kr.co.rensafen.ui.widget;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.social.controller.ResultCallback;

/** Reacts to the room deletion events. */
class IntentActionCallback implements ResultCallback {
	final ClubFragmentFactory owner;
	
	IntentActionCallback(ClubFragmentFactory owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int resultCode, Object obj, Object data) {
		Intent i = (Intent)data;
		if (i != null) {
			String action = i.getAction();
			if (action != null) {
				if (action.equals(EventNames.socialDeleteRoomListInvalidate)) {
					owner.reloadAdapter();
				} else if (action.equals(EventNames.socialDeleteRoomComplete)) {
					int roomID = i.getIntExtra("extra.social.id", 0);
					int retCode = i.getIntExtra("retCode", -1);
					boolean myselfWithdrawal = i.getBooleanExtra("withdrawMyself", false);
					owner.handleResult(retCode, myselfWithdrawal, roomID);
				}
			}
		}					
	}
	
}

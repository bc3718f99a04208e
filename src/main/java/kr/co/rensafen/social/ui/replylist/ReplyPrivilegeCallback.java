/*
 * Callback for the room privilege request; results that arrive once the activity is finishing are
 * dropped.
 */
package kr.co.rensafen.social.ui.replylist;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;

/**
 * Receives the privilege result for the room.
 */
class ReplyPrivilegeCallback implements ResultCallback {
	final SocialReplyListActivity activity;

	ReplyPrivilegeCallback(final SocialReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object resultObject, Object resultData) {

		if (!activity.isFinishing()) {

			switch (resultCode) {
			// -10000 is reported to onPostLoaded with no data, and no further data is requested.
			case -10000: {
				activity.onPostLoaded(resultCode, null);
				break;
			}

			default: {

				// Every other code keeps the previous privilege when no object arrives, yet still
				// refreshes the options menu and requests data 17.
				if (resultObject != null) {
					activity.privilege = (DataSocialPrivilege) resultObject;
				}

				activity.supportInvalidateOptionsMenu();

				activity.handler.requestData(17, 0, 0, null);
				break;
			}
			}

		}

	}

}

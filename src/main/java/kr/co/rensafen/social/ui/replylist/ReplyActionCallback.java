/*
 * Receives the result of a reply delete. On success it moves back to the UI thread to remove that
 * reply from the list.
 */
package kr.co.rensafen.social.ui.replylist;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.DataSocialReply;

class ReplyActionCallback implements ResultCallback {

	final ReplyOpenListener parent;
	private final DataSocialReply reply;

	ReplyActionCallback(ReplyOpenListener parent, DataSocialReply commentInfo) {
		this.parent = parent;
		reply = commentInfo;
	}

	@Override
	public void onResult(int resultCode, Object resultObj, Object extras) {
		// Any non-zero code is ignored, so a failed delete leaves the list unchanged.
		if( resultCode != 0 )
			return;
		// UI
		parent.activity.runOnUiThread( new ReplyActionRunnable(this, reply) );
	}
}

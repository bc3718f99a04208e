package kr.co.rensafen.social.ui.replylist;

import kr.co.rensafen.social.ui.data.DataSocialReply;

class ReplyActionRunnable implements Runnable {

	final ReplyActionCallback parent;
	private final DataSocialReply reply;

	ReplyActionRunnable(ReplyActionCallback parent,
			DataSocialReply commentInfo) {
		this.parent = parent;
		reply = commentInfo;
	}

	@Override
	public void run() {
		// Passes the reply that was sent to deleteReply, not the result object.
		parent.parent.activity.removeReply( reply );
	}

}

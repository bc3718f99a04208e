/*
 * Carries a reply list and its previous and next ids onto the UI thread and delivers them to
 * onRepliesLoaded.
 */
package kr.co.rensafen.social.ui.replylist;

import java.util.List;

import kr.co.rensafen.social.ui.data.DataSocialReply;

class ReplyListRunnable implements Runnable {

	final ReplyListCallback parent;
	private final List<DataSocialReply> list;
	private final long nextId;
	private final long prevId;

	/**
	 * The constructor takes prevId before nextId, and ReplyListCallback passes them in that order.
	 */
	ReplyListRunnable(ReplyListCallback parent, List<DataSocialReply> list,
			long prevId, long nextId) {
		this.parent = parent;
		this.list = list;
		this.prevId = prevId;
		this.nextId = nextId;
	}

	@Override
	public void run() {
		parent.activity.onRepliesLoaded( list, prevId, nextId );
	}

}

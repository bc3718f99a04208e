/*
 * Forwards media transfer events to a reply header as tasks run on the UI thread. Only category 0
 * is handled. State 4096 queues the header's photo-load task, states 4097 and 4098 queue its retry
 * task, and any other state queues nothing.
 */
package kr.co.rensafen.social.ui.replylist;

import kr.co.rensafen.library.MessageStateDispatcher;
import kr.co.rensafen.library.TransferItem;

class ReplyHeaderMediaListener implements MessageStateDispatcher.Listener {
	final ReplyHeaderView replyHeader;
	ReplyHeaderMediaListener(ReplyHeaderView replyHeader) {
		this.replyHeader = replyHeader;
	}
	
	@Override
	public void onEvent(int category, int stateCode, TransferItem item) {
		if (category != 0) return ;
		// Without a dispatcher there is no way to reach the UI thread, so the event is dropped.
		if (replyHeader.actionListener == null) return;
		
		Runnable runnable = null;
		switch (stateCode) {
		case 4096:
			runnable = replyHeader.createPhotoLoadTask();
			break;

		case 4097:
		case 4098:
			runnable = replyHeader.createRetryTask();
			break;

		}
		if (runnable != null) {
			replyHeader.actionListener.runOnUi(runnable);
		}
	}

}

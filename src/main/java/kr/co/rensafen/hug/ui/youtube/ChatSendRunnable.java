/*
 * Runs on a background thread and executes each chat action in list order, sleeping 40 ms before
 * each one and skipping null entries.
 */
package kr.co.rensafen.hug.ui.youtube;

import java.util.List;

import kr.co.rensafen.hug.message.HugAction;

class ChatSendRunnable implements Runnable {

	final VideoDetailFragment fragment;
	private final List<HugAction> items;

	ChatSendRunnable(VideoDetailFragment fragment, List<HugAction> items) {
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public void run() {
		for (HugAction action : items) {
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				// An interrupt only prints the trace, and the loop goes on to the action.
				e.printStackTrace();
			}
			if (action != null) {
				action.execute(true);
			}
		}
	}
	
}

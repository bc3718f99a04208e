/*
 * Runs execute(true) on each HugAction in the list in order, pausing 40 ms before each item and
 * skipping null entries.
 */
package kr.co.rensafen.hug.ui;

import java.util.List;

import kr.co.rensafen.hug.message.HugAction;

class BatchCheckRunnable implements Runnable {

	private final List items;
	final ChatRoomHugAttachmentEtc chatRoom;
	
	BatchCheckRunnable(ChatRoomHugAttachmentEtc c, List l) {
		chatRoom = c;
		items = l;
	}
	
	@Override
	public void run() {
		for (HugAction item : (List<HugAction>) items) {
			try {
				// Blocks the calling thread, so 5 items take at least 5 × 40 = 200 ms.
				Thread.sleep(40);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if (item != null) {
				item.execute(true);
			}
		}
	}
}

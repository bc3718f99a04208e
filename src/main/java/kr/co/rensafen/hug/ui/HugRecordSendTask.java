/*
 * Sends a batch of recorded hug actions one at a time on a background thread. It waits 40 ms
 * before each one, so three actions take at least 120 ms. An interruption is only logged and the
 * loop goes on to the next action. Null entries are skipped.
 */
package kr.co.rensafen.hug.ui;

import java.util.Iterator;
import java.util.List;

import kr.co.rensafen.hug.message.HugAction;

class HugRecordSendTask implements Runnable {
	private final List records;
	final HugRecordPanel panel;

	@Override
	public void run() {
		for (Iterator iterator = records.iterator(); iterator.hasNext();) {
			HugAction action = (HugAction) iterator.next();
			try {
				Thread.sleep(40L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (action != null)
				action.execute(true);
		}
	}

	 HugRecordSendTask(HugRecordPanel panel, List list) {
		this.panel = panel;
		records = list;
	}
}

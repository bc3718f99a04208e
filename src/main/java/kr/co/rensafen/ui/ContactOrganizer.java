/*
 * Background worker that drains the contacts queued in MessageDispatcher. Every 500 ms for ten
 * rounds it passes pending contacts to DataContainer.organizeContactList, clears them and requests
 * an update, then does one final pass.
 */
package kr.co.rensafen.ui;

class ContactOrganizer implements Runnable {
	@Override
	public void run() {
		for (int i = 0; i < 10; i++) {
			if (MessageDispatcher.contacts != null && MessageDispatcher.contacts.size() > 0) {
				synchronized (MessageDispatcher.contacts) {
					DataContainer.organizeContactList(MessageDispatcher.contacts);
					// Cleared under the same lock addContact uses, so contacts added during
					// organizing wait for the next pass.
					MessageDispatcher.contacts.clear();
					MessageDispatcher.requestUpdate();
				}
			}
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt ends polling early, but the final pass below still runs.
				break;
			}
		}

		// Catches contacts added during the last sleep, because startContactThread does not start
		// a new thread while this one is alive.
		if (MessageDispatcher.contacts != null && MessageDispatcher.contacts.size() > 0) {
			synchronized (MessageDispatcher.contacts) {
				DataContainer.organizeContactList(MessageDispatcher.contacts);
				MessageDispatcher.contacts.clear();
				MessageDispatcher.requestUpdate();
			}
		}
	}
}

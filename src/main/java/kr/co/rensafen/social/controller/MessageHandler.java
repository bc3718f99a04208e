/*
 * Reacts to upload callbacks for one send run and drives the owning PostSender. Finished units are
 * marked until none are pending, which starts sendData. The first error cancels every upload and
 * reports once: -10000 for codes 1191 and 1193, -1 for 1194.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.TransferItem;

class MessageHandler implements ResultCallback {
	final SendThread owner;

	MessageHandler(SendThread thread) {
		owner = thread;
	}

	@Override
	public void onResult(int code, Object result, Object error) {
		switch (code) {
		case 1192: // one unit finished uploading
			if (!owner.owner.stopped) {
				// The lock makes marking and the all-done check one step per unit, so the unit
				// that completes the set sees no pending entries.
				synchronized (this) {
					TransferItem unit = (TransferItem) result;
					owner.owner.markUnitDone(unit);
					if (owner.owner.allUnitsDone()) {
						owner.owner.sendData();
					}
				}
			}
			break;
		case 1191:
		case 1193:
			// The stopped check-and-set lets only the first error cancel and notify; later
			// callbacks are ignored.
			if (!owner.owner.stopped) {
				owner.owner.stopped = true;
				owner.owner.cancelUploads();
				owner.owner.notifyResult(-10000);
			}
			break;
		case 1194:
			if (!owner.owner.stopped) {
				owner.owner.stopped = true;
				owner.owner.cancelUploads();
				owner.owner.fail();
			}
			break;
		}
	}
}

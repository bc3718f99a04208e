/*
 * A runnable for the dispatcher that calls the manager's current listener, checking it again
 * because the listener may have been cleared after posting.
 */
package kr.co.rensafen.selfsticker;

class StickerChangeNotifier implements Runnable {
	final SelfStickerManager manager;

	StickerChangeNotifier(SelfStickerManager manager) {
		this.manager = manager;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (manager.listener != null) {
			manager.listener.onChanged();
		}
	}
}

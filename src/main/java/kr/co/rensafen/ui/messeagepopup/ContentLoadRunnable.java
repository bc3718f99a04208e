/*
 * Wraps a sticker so that loading its image bitmap can be handed to a thread or handler as a
 * Runnable.
 */
package kr.co.rensafen.ui.messeagepopup;

import kr.co.rensafen.Content.Sticker;

class ContentLoadRunnable implements Runnable {
	ContentLoadRunnable(MessagePopupActivity activity,
			Sticker content) {
		super();
		this.activity = activity;
		this.content = content;
	}

	@Override
	public void run() {
		content.loadImageBitmap();
	}
	
	final MessagePopupActivity activity;
	private final Sticker content;
}

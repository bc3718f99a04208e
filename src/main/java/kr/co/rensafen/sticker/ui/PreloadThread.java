/*
 * Runs the sticker's prepare() off the calling thread, then reports result 0 to the callback
 * whatever prepare() returned.
 */
package kr.co.rensafen.sticker.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class PreloadThread extends Thread
{
	final StickerImage sticker;
	private final ResultCallback callback;

	PreloadThread(StickerImage sticker, ResultCallback r)
	{
		this.sticker = sticker;
		this.callback = r;
	}

	@Override
	public void run()
	{
		sticker.prepare();
		callback.onResult(0, null, null);
	}
}

/*
 * Creates the player's image from its path off the main thread, then preloads it with a
 * ReadyCallback.
 */
package kr.co.rensafen.sticker.ui;

class StickerLoadThread extends Thread
{
	final StickerPlayer player;

	StickerLoadThread(StickerPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public void run()
	{
		this.player.image = StickerImage.create(this.player.path);
		this.player.image.preload(new ReadyCallback(this));
	}
}

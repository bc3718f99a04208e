/*
 * Creates a StickerImage from a path on its own thread and passes the image's index to the
 * callback as the result code.
 */
package kr.co.rensafen.sticker.ui;

class LoadThread extends Thread
{
	private final String path;
	private final StickerImage.LoadCallback callback;

	LoadThread(String path, StickerImage.LoadCallback c) {
		this.path = path;
		this.callback = c;
	}

	@Override
	public void run()
	{
		StickerImage image = StickerImage.create(path);
		callback.onLoaded(image.getIndex(), image);
	}
}

package kr.co.rensafen.social.ui.data;

import android.graphics.drawable.Drawable;

import kr.co.rensafen.library.StorageDirectories;

class DrawableSetter implements Runnable {
	final StickerImageLoader.StickerDownloadTask holder;

	DrawableSetter(StickerImageLoader.StickerDownloadTask holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		// Both paths are built under the stamp directory from the two icons just downloaded.
		String directory = StorageDirectories.getStampDirectory();
		Drawable stickerDrawable = StickerImageLoader.createStateDrawable(directory + holder.sticker.iconAndroid,
				directory + holder.sticker.iconUnAndroid);
		holder.view.setImageDrawable(stickerDrawable);
	}
}

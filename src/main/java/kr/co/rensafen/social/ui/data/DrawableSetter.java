package kr.co.rensafen.social.ui.data;

import android.graphics.drawable.Drawable;

import kr.co.rensafen.library.StorageDirectories;

class DrawableSetter implements Runnable {
	final StickerImageLoader.StickerDownloadTask holder;

	DrawableSetter(StickerImageLoader.StickerDownloadTask stickerDownloadTask) {
		holder = stickerDownloadTask;
	}

	@Override
	public void run() {
		// Both paths are built under the stamp directory, one from the sticker's category id and
		// one from its file name.
		String directory = StorageDirectories.getStampDirectory();
		Drawable stickerDrawable = StickerImageLoader.createStateDrawable(directory + holder.sticker.categoryId,
				directory + holder.sticker.fileName);
		holder.view.setImageDrawable(stickerDrawable);
	}
}

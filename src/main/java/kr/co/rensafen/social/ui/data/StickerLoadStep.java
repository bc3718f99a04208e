/*
 * First step of a sticker download: after the android icon completes, it queues the second icon
 * with StickerLoadFinalStep as the next callback.
 */
package kr.co.rensafen.social.ui.data;

class StickerLoadStep implements StickerImageLoader.LoadCallback {
	
	final StickerImageLoader.StickerDownloadTask task;

	StickerLoadStep(StickerImageLoader.StickerDownloadTask task) {
		this.task = task;
	}
	
	@Override
	public void onComplete() {
		task.download(task.sticker.iconUnAndroid, new StickerLoadFinalStep(this));
	}
}

/*
 * Last step of a sticker download: after the second icon completes, it tells the owning task to
 * post its drawable.
 */
package kr.co.rensafen.social.ui.data;

class StickerLoadFinalStep implements StickerImageLoader.LoadCallback {

	final StickerLoadStep parent;
	
	StickerLoadFinalStep(StickerLoadStep parent) {
		this.parent = parent;
	}
	
	@Override
	public void onComplete() {
		parent.task.notifyLoaded();
	}
}

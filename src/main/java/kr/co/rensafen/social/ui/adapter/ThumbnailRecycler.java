/*
 * Runnable that ImageViewHolder.recycleLater posts through MessageDispatcher, releasing that
 * holder's thumbnail view when it runs.
 */
package kr.co.rensafen.social.ui.adapter;

import kr.co.rensafen.library.ViewUtils;

class ThumbnailRecycler implements Runnable {
	final GalleryAdapter.ImageViewHolder holder;
	
	ThumbnailRecycler(GalleryAdapter.ImageViewHolder holder) {
		this.holder = holder;
	}
	
	@Override
	public void run() {
		ViewUtils.releaseView(holder.thumbnail);
	}
}

/*
 * UI-thread step that writes the send position as index over total into the progress dialog, e.g.
 * "3 / 5" for the third of five items. It does nothing when no dialog exists.
 */
package kr.co.rensafen.social.ui.editor;

import kr.co.rensafen.library.gallery.GalleryItemList;

class GalleryMediaProgressRunnable implements Runnable {
	final GalleryMediaSendTask task;
	private final int index;
	private final GalleryItemList items;

	GalleryMediaProgressRunnable(GalleryMediaSendTask task, int index, GalleryItemList items) {
		this.task = task;
		this.index = index;
		this.items = items;
	}
	
	@Override
	public void run() {
		if(null != task.galleryActivity.progressDialog) task.galleryActivity.progressDialog.setMessage(index + " / " + items.size());
	}
}

/*
 * Background task that turns each item of a gallery list into a gallery action tagged with the
 * source folder, then executes the actions in list order. A 40 ms sleep follows each action's
 * creation. If that sleep is interrupted, the action still runs, because it was built before the
 * sleep.
 */
package kr.co.rensafen.hug.ui;

import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.gallery.GalleryItemList;

class GalleryItemsTask implements Runnable {
	final ChatRoomHugAttachmentGallery gallery;

	private final GalleryItemList items;
	private final String folder;

	GalleryItemsTask(ChatRoomHugAttachmentGallery gallery, GalleryItemList items, String folder) {
		this.gallery = gallery;
		this.items = items;
		this.folder = folder;
	}

	@Override
	public void run() {
		for (GalleryItem item : items) {
			HugAction.GalleryHugAction action = null;

			try {
				action = new HugAction.GalleryHugAction(item, folder);

				Thread.sleep(40);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (action != null) {
				action.execute(true);
			}
		}
	}
}

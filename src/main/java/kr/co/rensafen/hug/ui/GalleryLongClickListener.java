/*
 * Opens the long-pressed gallery item in the album adapter. When there is no adapter it returns
 * false, so the event is not consumed.
 */
package kr.co.rensafen.hug.ui;

import android.view.View;
import android.widget.AdapterView;

import kr.co.rensafen.library.gallery.GalleryItem;

class GalleryLongClickListener implements AdapterView.OnItemLongClickListener {

	final ChatRoomHugAttachmentGallery gallery;
	
	GalleryLongClickListener(ChatRoomHugAttachmentGallery g) {
		gallery = g;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		boolean result = false;
		
		if (gallery.albumAdapter != null) {
			GalleryItem item = (GalleryItem)gallery.albumAdapter.getItem(position);
			
			if (item != null) {
				gallery.openGalleryItem(item);
			}
			
			// The event is consumed whenever an adapter exists, even when the position yields a
			// null item.
			result = true;
		}
		return result;
	}
}

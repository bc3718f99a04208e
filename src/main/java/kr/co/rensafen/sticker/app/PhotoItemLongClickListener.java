/*
 * Long-press handler for the photo list that shows the pressed frame, then calls onUnlinked, and
 * returns true so the event is consumed and no click follows.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;
import android.widget.AdapterView;

class PhotoItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final PhotosStickerEditActivity activity;

	PhotoItemLongClickListener(PhotosStickerEditActivity instance) {
		this.activity = instance;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.showFrame(position);
		activity.onUnlinked();
		return true;
	}
}

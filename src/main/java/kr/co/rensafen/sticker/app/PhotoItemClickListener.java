package kr.co.rensafen.sticker.app;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import kr.co.rensafen.DebugLog;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {

	final PhotosStickerEditActivity activity;

	PhotoItemClickListener(PhotosStickerEditActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		DebugLog.info("sticker", "item : " + position);
		// In Normal mode, a position past the last photo calls takePhoto instead of selecting.
		if (activity.clickMode == PhotosStickerEditActivity.ClickMode.Normal) {
			if (position < activity.photos.size()) {
				activity.selectPhoto(position);
			} else {
				activity.takePhoto();
			}
		} else {
			// In other modes, only a click on the selected item removes it; photoCount follows the
			// new list size.
			if (activity.selectedIndex == position) {
				Bitmap photo = activity.photos.remove(position);
				activity.photoCount = activity.photos.size();
				// A null entry is removed without recycling.
				if (photo != null) {
					photo.recycle();
				}
				if (position <= activity.selectedIndex) {
					activity.adjustSelection(position);
				}
			}
			activity.updateSelection();
			activity.photoAdapter.notifyDataSetChanged();
		}
	}
}

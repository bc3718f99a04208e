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
		// In Normal mode, a position past the last photo adds a photo instead of selecting.
		if (activity.clickMode == PhotosStickerEditActivity.ClickMode.Normal) {
			if (position < activity.frames.size()) {
				activity.showFrame(position);
			} else {
				activity.openPhotoSelector();
			}
		} else {
			// In other modes, only a click on the selected item removes it; frameCount follows the
			// new list size.
			if (activity.currentIndex == position) {
				Bitmap photo = activity.frames.remove(position);
				activity.frameCount = activity.frames.size();
				// A null entry is removed without recycling.
				if (photo != null) {
					photo.recycle();
				}
				if (position <= activity.currentIndex) {
					activity.stepFrame(position);
				}
			}
			activity.onUnlinked();
			activity.frameAdapter.notifyDataSetChanged();
		}
	}
}

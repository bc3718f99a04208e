/*
 * Save button handler for the edit screen.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.sticker.model2.StickerStore;

class SaveClickListener implements View.OnClickListener {

	final PhotosStickerEditActivity activity;

	SaveClickListener(PhotosStickerEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// With fewer than two frames (0 or 1), only a warning toast appears. With two or more,
		// dialog 2000 is shown before saveAsync starts; FrameProvider supplies the frames and
		// SaveResultCallback receives the outcome.
		if (activity.frames.size() < 2) {
			Toast.makeText(activity, R.string.sticker_warning_least_2, Toast.LENGTH_SHORT).show();
		} else {
			activity.showDialog(2000);
			StickerStore.saveAsync(activity.new FrameProvider(), new SaveResultCallback(this), new SaveProgressListener(activity));
		}
	}
}

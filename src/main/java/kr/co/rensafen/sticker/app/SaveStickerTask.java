/*
 * Saves the photo editor's current frame as SequenceBuffer's temporary capture on a background
 * thread while dialog 2000 is shown, then opens SelfStickerCutActivity on success or shows an
 * error toast on failure.
 */
package kr.co.rensafen.sticker.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;


import kr.co.rensafen.R;
import kr.co.rensafen.sticker.model2.SequenceBuffer;

class SaveStickerTask extends AsyncTask<Void, Void, Boolean> {

	final PhotosActionClickListener owner;

	SaveStickerTask(PhotosActionClickListener instance) {
		owner = instance;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// The frame at currentIndex is read off the UI thread; an index out of range throws,
			// lands in the catch below, and gives false.
			Bitmap bitmap = owner.activity.frames.get(owner.activity.currentIndex);
			SequenceBuffer.saveTempCapture(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed save gives false.
			return false;
		}

		return true;
	}

	@Override
	protected void onPreExecute() {
		// onPreExecute runs on the UI thread before doInBackground, so the dialog is up before
		// saving starts.
		owner.activity.showDialog(2000);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onSaveFinished(result);
	}

	protected void onSaveFinished(Boolean success) {
		// The loading indicator is cleared on both outcomes.
		owner.activity.dismissLoading();

		if (!success) {
			Toast.makeText(owner.activity.getApplicationContext(),
					R.string.sticker_error_save_file,
					Toast.LENGTH_SHORT).show();
		} else {

			Intent intent = new Intent(owner.activity, SelfStickerCutActivity.class);
			// Both boolean extras are set to true for the cut screen, and its result returns to
			// the editor with request code 256.
			intent.putExtra("selfsticker_photo_load_mem", true);
			intent.putExtra("selfsticker_cut_mode_simple", true);
			owner.activity.startActivityForResult(intent, 256);
		}
	}
}

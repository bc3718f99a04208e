package kr.co.rensafen.sticker.app;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import kr.co.rensafen.library.ListDialog;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.social.controller.ResultCallback;

/**
 * The photo source picker: row 0 takes a photo with the camera (into the temp file that the
 * capture result reads), row 1 picks one from the album.
 */
class PhotoDialogListener implements ResultCallback {

	final SelfStickerCutActivity activity;
	private final ListDialog dialog;

	PhotoDialogListener(SelfStickerCutActivity activity, ListDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onResult(int position, Object item, Object extra) {
		// Keeps the dismiss from closing the screen.
		activity.pendingPhotoDialog = true;
		dialog.dismiss();
		if (position == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StorageDirectories.getTempDirectory() + "tempCaptured")));
			activity.startActivityForResult(intent, activity.REQUEST_CAPTURE);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			activity.startActivityForResult(intent, activity.REQUEST_PICK_PHOTO);
		}
	}
}

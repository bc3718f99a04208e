/*
 * Final UI-thread step of GalleryMediaSendTask: it dismisses the progress dialog, shows the sent
 * toast and finishes the gallery activity.
 */
package kr.co.rensafen.social.ui.editor;

import android.widget.Toast;

import kr.co.rensafen.R;

class GalleryMediaSendDoneRunnable implements Runnable {
	final GalleryMediaSendTask task;
	GalleryMediaSendDoneRunnable(GalleryMediaSendTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		// A missing or hidden dialog makes it return early, so the toast and finish happen only
		// while the dialog is still shown.
		if(null == task.galleryActivity.progressDialog || !task.galleryActivity.progressDialog.isShowing()) return;

		task.galleryActivity.progressDialog.dismiss();
		Toast.makeText(task.galleryActivity, task.galleryActivity.context.getString(R.string.broadcast_msg_dialog_media_sent_toast), Toast.LENGTH_SHORT).show();
		task.galleryActivity.finish();
	}
}

/*
 * Handles the choice made in the gallery's menu dialog. Item 0 opens the image editor for a new
 * photo, and item 1 launches the camera to record a video. Each path first clears the current
 * selection, and the results come back to the gallery under request codes 201 and 202. The dialog
 * is dismissed after every choice, including refused or ignored ones.
 */
package kr.co.rensafen.hug.ui;

import android.content.Intent;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.ImageEditActivity;

class GalleryChoiceListener implements MenuDialog.MenuItemSelectListener {
	final ChatRoomHugAttachmentGallery gallery;
	private final MenuDialog dialog;

	GalleryChoiceListener(ChatRoomHugAttachmentGallery gallery, MenuDialog dialog) {
		this.gallery = gallery;
		this.dialog = dialog;
	}

	@Override
	public void onItemSelected(int index) {
		if (index == 0) {
			// Photo editing goes ahead only when the selected media type is 0 or the selected
			// count is exactly 1 or 4. Otherwise nothing happens apart from dismissing the dialog.
			if (gallery.selectedMediaType == 0 || gallery.selectedCount == 1 || gallery.selectedCount == 4) {
				gallery.clearSelection();
				//editphoto
				Intent intent = new Intent(gallery, ImageEditActivity.class);
				intent.putExtra("from", "social");
				// The editor receives a one-element array holding a freshly created session key.
				intent.putExtra("servername", new String[] {TransferItem.createSessionKey()});
				intent.putExtra("passReqCode", 201);
				gallery.startActivityForResult(intent, 201);
			}
		} else if (index == 1) {
			// Video capture is allowed only with media type 0. Otherwise a toast explains why: the
			// allow-limit message when four items are selected, and the gallery-limit message in
			// every other case.
			if (gallery.selectedMediaType == 0) {
				gallery.clearSelection();
				Intent intent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
				// A quality value of 0 asks the camera app for low-quality video.
				intent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 0);

				gallery.startActivityForResult(intent, 202);	
			}
			else if (gallery.selectedCount == 4) {
				Toast.makeText(gallery.getApplicationContext(), R.string.social_post_attachment_allow_limit, Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(gallery.getApplicationContext(), R.string.social_post_attachment_gallery_limit, Toast.LENGTH_SHORT).show();
			}
		}

		dialog.dismiss();
	}
}

/*
 * Click handler on the gallery screen that checks the shared album data before opening dialog 17.
 * While the album is loading, or when it has no folders, it shows a short toast instead of opening
 * the dialog.
 */
package kr.co.rensafen.social.ui.editor;

import android.view.View;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.data.HugAlbumData;

class AlbumPickClickListener implements View.OnClickListener {
	final SocialPostAttachmentGallery galleryActivity;
	AlbumPickClickListener(SocialPostAttachmentGallery galleryActivity) {
		this.galleryActivity = galleryActivity;
	}
	@Override
	public void onClick(View v) {
		if(HugAlbumData.isLoading()) {
			Toast.makeText(this.galleryActivity, R.string.in_loading, Toast.LENGTH_SHORT).show();
		} else if(HugAlbumData.getFolderCount() < 1) {
			Toast.makeText(this.galleryActivity, R.string.noti_no_album_folder, Toast.LENGTH_SHORT).show();
		} else {
			this.galleryActivity.showDialog(17);
		}
	}
}

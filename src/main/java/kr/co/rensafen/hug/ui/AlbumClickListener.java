/*
 * Handles a click that opens the album chooser. It shows a short toast while album data is still
 * loading or when there is no album folder, and only otherwise asks the gallery activity to show
 * dialog 17.
 */
package kr.co.rensafen.hug.ui;

import android.view.View;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.data.HugAlbumData;

class AlbumClickListener implements View.OnClickListener {
	final ChatRoomHugAttachmentGallery gallery;

	AlbumClickListener(ChatRoomHugAttachmentGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void onClick(View v) {
		if (HugAlbumData.isLoading()) {
			Toast.makeText(gallery.getApplicationContext(), R.string.in_loading, Toast.LENGTH_SHORT).show();
		}
		else if (HugAlbumData.getFolderCount() < 1) {
			Toast.makeText(gallery.getApplicationContext(), R.string.noti_no_album_folder, Toast.LENGTH_SHORT).show();
		}
		else {
			gallery.showDialog(17);
		}
	}
}

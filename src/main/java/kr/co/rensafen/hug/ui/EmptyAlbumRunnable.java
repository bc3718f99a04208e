/*
 * Posted to the UI thread by GalleryResultCallback when the album adapter has no items, and swaps
 * the grid for the empty placeholder view.
 */
package kr.co.rensafen.hug.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.hug.data.HugAlbumData;

class EmptyAlbumRunnable implements Runnable {
	
	final GalleryResultCallback parent;
	
	EmptyAlbumRunnable(GalleryResultCallback p) {
		parent = p;
	}
	
	@Override
	public void run() {
		parent.gallery.gridView.setVisibility(View.GONE);
		parent.gallery.emptyView.setVisibility(View.VISIBLE);
		
		// Only video galleries change the placeholder's text and icon; other gallery types keep
		// the layout's defaults.
		if (parent.gallery.galleryType == HugAlbumData.GalleryType.VIDEO) {
			// Both views are looked up inside emptyView, so the placeholder layout must contain
			// these ids.
			TextView textView = (TextView)parent.gallery.emptyView.findViewById(R.id.my_album_empty_text);
			ImageView imageView = (ImageView)parent.gallery.emptyView.findViewById(R.id.my_album_empty_image);
			textView.setText(R.string.no_videos);
			imageView.setImageResource(R.drawable.icon_empty_video);
		}
	}
}

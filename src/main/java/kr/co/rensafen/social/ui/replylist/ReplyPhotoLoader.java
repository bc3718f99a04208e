/*
 * Runnable that reloads the poster's profile bitmap into the header's image;
 * ReplyHeaderMediaListener queues it on the UI thread. It reads the post through the header's weak
 * reference and stops if none is available.
 */
package kr.co.rensafen.social.ui.replylist;

import android.graphics.Bitmap;

import kr.co.rensafen.error.BitmapBrokenException;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.ui.file.FileManager;

class ReplyPhotoLoader implements Runnable {
	final ReplyHeaderView replyHeader;
	ReplyPhotoLoader(ReplyHeaderView replyHeader) {
		this.replyHeader = replyHeader;
	}
	
	@Override
	public void run() {
		SocialPost post = replyHeader.getPost();
		if (post == null) return;
		
		Bitmap bitmap = null;
		
		try {
			// A BitmapBrokenException is printed and leaves bitmap null.
			bitmap = FileManager.loadBitmapFromAlbum(post.getPhoneNumber(), 96);
		} catch (BitmapBrokenException e) {
			e.printStackTrace();
		}

		// The current profile image is kept when no bitmap could be loaded.
		if (bitmap != null) {
			replyHeader.profileImage.setImageBitmap(bitmap);
		}
	}
}

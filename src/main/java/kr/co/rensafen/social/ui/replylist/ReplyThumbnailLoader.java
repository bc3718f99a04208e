/*
 * Loads the cached thumbnail for the header post's media into the header's secondary image view.
 */
package kr.co.rensafen.social.ui.replylist;

import android.graphics.Bitmap;
import android.view.View;

import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.ui.file.FileManager;

class ReplyThumbnailLoader implements Runnable {

	final ReplyHeaderView owner;

	ReplyThumbnailLoader(ReplyHeaderView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		SocialPost post = owner.getPost();
		// Only a non-null post with a non-empty media file name is handled. Its thumbnail is
		// cached under that file name prefixed with "T_".
		if( post != null && !post.getMediaFileName().equals("") ) {
			String thumbnailFileName = "T_" + post.getMediaFileName();
			// The view is made visible before loading, so it stays shown even when no cached
			// bitmap is found or loading throws.
			owner.secondaryImage.setVisibility( View.VISIBLE );
			
			try {
				Bitmap bmp = FileManager.loadCachedThumbnail(thumbnailFileName, 1);
				if ( bmp != null ) {
					owner.secondaryImage.setImageBitmap(bmp);
				}
			} catch( Exception ex ) {
				ex.printStackTrace();
			}
		}
	}

}

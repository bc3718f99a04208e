/*
 * Load callback for one recent-sticker cell: whatever result arrives, it hides that cell's
 * progress view and shows its image view.
 */
package kr.co.rensafen.sticker;

import android.view.View;
import android.widget.ImageView;

import kr.co.rensafen.social.controller.ResultCallback;

class RecentStickerLoadCallback implements ResultCallback {

	final StickerRecentView owner;
	private final View progressView;
	private final ImageView imageView;

	RecentStickerLoadCallback(StickerRecentView view,View v,ImageView img) {
		owner = view;
		progressView=v;
		imageView = img;
	}

	@Override
	public void onResult(int resultCode, Object arg0, Object arg1) {
		// The result code is never checked, so every call makes the same swap.
		progressView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
	}
	
	

}

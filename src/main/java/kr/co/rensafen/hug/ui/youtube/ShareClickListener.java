/*
 * Handles a click by forwarding it to the detail fragment, which shares the video to the current
 * chat room.
 */
package kr.co.rensafen.hug.ui.youtube;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

	final VideoDetailFragment fragment;

	ShareClickListener(VideoDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.shareToChat();
	}
}

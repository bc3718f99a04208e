/*
 * Handles a click by forwarding it to the detail fragment, which opens the video's link.
 */
package kr.co.rensafen.hug.ui.youtube;

import android.view.View;

class LinkClickListener implements View.OnClickListener {

	final VideoDetailFragment fragment;

	LinkClickListener(VideoDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openLink();
	}
}

package kr.co.rensafen.ui.messeagepopup;

import kr.co.rensafen.social.controller.ResultCallback;

class ThumbnailCallback implements ResultCallback {
	ThumbnailCallback(PopupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResult(int r, Object o1, Object o2) {
		// r is used as a drawable resource id. o1 and o2 are ignored.
		activity.imageView.setImageResource(r);
	}
	
	final PopupActivity activity;
}

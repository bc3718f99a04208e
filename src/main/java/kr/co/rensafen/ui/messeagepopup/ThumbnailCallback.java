package kr.co.rensafen.ui.messeagepopup;

import kr.co.rensafen.social.controller.ResultCallback;

class ThumbnailCallback implements ResultCallback {
	ThumbnailCallback(PopupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object result, Object extra) {
		// resultCode is used as a drawable resource id. result and extra are ignored.
		activity.imageView.setImageResource(resultCode);
	}
	
	final PopupActivity activity;
}

/*
 * Ignores the reply's contents and posts TransferAdapterRunnable to the UI thread to bind the
 * loaded user list.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class TransferListCallback implements
ResultCallback {

	final SocialTransferActivity activity;

	TransferListCallback(SocialTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data, Object uiTag) {

		activity.runOnUiThread(new TransferAdapterRunnable(this));

	}
}

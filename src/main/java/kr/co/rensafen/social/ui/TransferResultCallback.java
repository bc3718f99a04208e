/*
 * Forwards the transfer reply's result code and data to TransferResultRunnable on the UI thread
 * for display.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class TransferResultCallback implements
ResultCallback {

	final SocialTransferActivity activity;

	TransferResultCallback(SocialTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data, Object uiTag) {

		activity.runOnUiThread(new TransferResultRunnable(this, resultCode, data));

	}

}

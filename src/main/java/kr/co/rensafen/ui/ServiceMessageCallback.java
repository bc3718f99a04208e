/*
 * Receives service results over AIDL and forwards them to InstallActivity.responseHandler, using
 * the result as the message code and any data string as its payload.
 */
package kr.co.rensafen.ui;

import android.os.Message;

import kr.co.rensafen.service.IRemoteServiceCallback;

class ServiceMessageCallback extends IRemoteServiceCallback.Stub
{
	final InstallActivity activity;

	ServiceMessageCallback(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void messageCallback(int result, String data) {
		if (data != null) {
			Message msg = Message.obtain();
			msg.what = result;
			msg.obj = data;

			activity.responseHandler.sendMessage(msg);
		} else {
			// Null data sends an empty message carrying only the code.
			activity.responseHandler.sendEmptyMessage(result);
		}
	}
}

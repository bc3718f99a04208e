/*
 * Runs on its Looper's thread and turns event messages into MediaEventListener calls on the owning
 * VideoAndroidNative. msg.what selects the callback, msg.arg1 is passed through as the event type,
 * and the Bundle strings "str1"/"str2" supply the error code, text, SDP or friend-list JSON.
 */
package kr.co.cymetor.sora.media;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class VideoEventHandler extends Handler {
	final VideoAndroidNative owner;
		
	 VideoEventHandler(VideoAndroidNative _provider) {
		this.owner = _provider;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// When assertions are off this check is skipped, so a listener must be registered before
		// any message is handled.
		if(!VideoAndroidNative.assertionsOff && (owner.mEventListener == null)) {
			throw new AssertionError();
		}
		
		Bundle data = msg.getData();
		
		int arg1 = msg.arg1;
		
		switch (msg.what) {
			case VideoAndroidNative.CALL_STATE_EVENT : {
				Log.d("VideoAndroidNative", "CALL_STATE_EVENT");
				// A null or empty str1 gives -1, and "408" gives 408. Text that is not a number
				// makes parseInt throw NumberFormatException.
				int callError = -1;
				if( data.getString("str1")!= null && !"".equals(data.getString("str1"))) {
					callError = Integer.parseInt(data.getString("str1"));
				}
				String sdp = data.getString("str2");
				owner.mEventListener.handleCallStateChanged(arg1, callError, sdp);
				break;
			}
			case VideoAndroidNative.LOGIN_STATE_EVENT : {
				Log.d("VideoAndroidNative", "LOGIN_STATE_EVENT");
				owner.mEventListener.handleLoginState(arg1);
				break;
			}
			case VideoAndroidNative.ERROR_EVENT : {
				Log.d("VideoAndroidNative", "ERROR_EVENT");
				int errorCode = -1;
				if( data.getString("str1")!= null && !"".equals(data.getString("str1"))) {
					errorCode = Integer.parseInt(data.getString("str1"));
				}
				String errorMessage = data.getString("str2");
				owner.mEventListener.handleError(arg1, errorCode, errorMessage);
				break;
			}
			// The action is always -1 and str2 is ignored. Message types not listed in this switch
			// are dropped without a callback.
			case VideoAndroidNative.FRIEND_LIST_EVENT : {
				Log.d("VideoAndroidNative", "FRIEND_LIST_EVENT");
				String json = data.getString("str1");
				owner.mEventListener.handleFriendListChanged(arg1, -1, json);
				break;
			}
		}
	}
}

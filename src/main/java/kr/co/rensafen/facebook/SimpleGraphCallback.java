/*
 * Reports only whether a Facebook request returned a graph object. Success calls the callback with
 * code 0 and no data, and failure logs the error and passes its code and message.
 */
package kr.co.rensafen.facebook;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.controller.ResultCallback;

class SimpleGraphCallback implements Request.Callback {
	
	final FacebookManager facebookManager;
	
	private final ResultCallback callback;
	
	private GraphObject graphObject;

	SimpleGraphCallback(FacebookManager facebookManager, ResultCallback callback) {
		this.facebookManager = facebookManager;
		this.callback = callback;
	}

	@Override
	public void onCompleted(Response response) {

		graphObject = response.getGraphObject();

		if (graphObject != null) {
			graphObject.getInnerJSONObject();
			
			// A null callback is allowed; the request then only logs failures.
			if(callback != null) {
				callback.onResult(0, null, null);
			}
		} else {

			// -1 and an empty message are sent when the response has no error attached.
			int errorCode = -1;
			String errorMsg = "";
			if (response != null && response.getError() != null) {
				errorCode = response.getError().getErrorCode();
				errorMsg = response.getError().getErrorMessage();
			}

			DebugLog.info("facebook", "error code : " + errorCode + ", error msg : " + errorMsg);
			DebugLog.logToFile("facebook", "error code : " + errorCode + ", error msg : " + errorMsg);
			
			if(callback != null) {
				callback.onResult(errorCode, errorMsg, null);
			}
		}
	}
	
}

/*
 * Turns a Facebook request completion into a success or error call on a ResultCallback without
 * passing response data. The result is code 0 and null when the graph object wraps a JSON object,
 * and the error code and message otherwise.
 */
package kr.co.rensafen.facebook;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.controller.ResultCallback;

import org.json.JSONObject;

class ValidatedGraphCallback implements Request.Callback {
	
	final FacebookManager facebookManager;
	
	private final ResultCallback callback;
	
	private GraphObject graphObject;

	ValidatedGraphCallback(FacebookManager facebookManager, ResultCallback callback) {
		this.facebookManager = facebookManager;
		this.callback = callback;
	}

	@Override
	public void onCompleted(Response response) {

		graphObject = response.getGraphObject();

		if (graphObject != null) {
			JSONObject obj = graphObject.getInnerJSONObject();
			
			// A graph object without an inner JSON object calls back only when the response has an
			// error. Otherwise no callback is made at all.
			if (obj == null) {
				
				if(response != null && response.getError() != null) {
					callback.onResult(response.getError().getErrorCode(), response.getError().getErrorMessage(), null);
				}
					
			} else {
				callback.onResult(0, null, null);
			}
		} else {

			// Only this branch logs. -1 and an empty message are sent when no error is attached to
			// the response.
			int errorCode = -1;
			String errorMsg = "";
			if (response != null && response.getError() != null) {
				errorCode = response.getError().getErrorCode();
				errorMsg = response.getError().getErrorMessage();
			}

			DebugLog.info("facebook", "error code : " + errorCode + ", error msg : " + errorMsg);
			DebugLog.logToFile("facebook", "error code : " + errorCode + ", error msg : " + errorMsg);
			
			callback.onResult(errorCode, errorMsg, null);
		}
	}
	
}

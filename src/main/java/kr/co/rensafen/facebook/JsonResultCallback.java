/*
 * Adapts a Facebook request completion into a ResultCallback. A response with a graph object
 * passes its inner JSON object with code 0. Otherwise the error code and message are logged and
 * passed instead.
 */
package kr.co.rensafen.facebook;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.controller.ResultCallback;

import org.json.JSONObject;

class JsonResultCallback implements Request.Callback {
	
	final FacebookManager facebookManager;
	
	private final ResultCallback callback;
	
	private GraphObject graphObject;

	JsonResultCallback(FacebookManager facebookManager, ResultCallback callback) {
		this.facebookManager = facebookManager;
		this.callback = callback;
	}

	@Override
	public void onCompleted(Response response) {

		graphObject = response.getGraphObject();

		if (graphObject != null) {
			JSONObject obj = graphObject.getInnerJSONObject();
			
			// callback is not null-checked in either branch, so it must always be supplied.
			callback.onResult(0, obj, null);
		} else {

			// -1 and an empty message are sent when the response carries no error object, so the
			// failure branch always delivers a code and a String.
			int errorCode = -1;
			String errorMsg = "";
			if (response != null && response.getError() != null) {
				errorCode = response.getError().getErrorCode();
				errorMsg = response.getError().getErrorMessage();
			}

			DebugLog.info("facebook", "error code : " + errorCode + ", error msg : " + errorMsg);
			DebugLog.logToFile("facebook", "error code : " + errorCode + ", error msg : " + errorMsg);
			
			/* 일단 객체로 넘기지는 않도록 처리 */
			callback.onResult(errorCode, errorMsg, null);
		}
	}
	
}

// Stand-in for the Facebook SDK's Graph response (outside SDK, not served): the JSON answered or
// the error.
package com.facebook;

import org.json.JSONObject;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

public class Response {
	private final Request request;
	private final JSONObject json;
	private final FacebookRequestError error;

	Response(Request request, JSONObject json, FacebookRequestError error) {
		this.request = request;
		this.json = json;
		this.error = error;
	}

	public GraphObject getGraphObject() {
		if (json == null) return null;
		// Any answer is wrapped as a GraphUser, unlike the SDK, whose proxy can be cast to any
		// Graph interface.
		return new GraphUser() {
			public JSONObject getInnerJSONObject() {
				return json;
			}

			public String getId() {
				return json.optString("id", null);
			}

			public String getName() {
				return json.optString("name", null);
			}
		};
	}

	public FacebookRequestError getError() {
		return error;
	}

	public Request getRequest() {
		return request;
	}

	@Override
	public String toString() {
		return "{Response: graphObject: " + json + ", error: " + error + "}";
	}
}

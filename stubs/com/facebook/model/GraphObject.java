// Stand-in for the Facebook SDK's Graph object (outside SDK, not served): a wrapped JSON answer.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}

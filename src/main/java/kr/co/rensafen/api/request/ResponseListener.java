/*
 * Callbacks for a request's outcome: either a status code with the raw JSON response, or a list of
 * ApiConfig objects.
 */
package kr.co.rensafen.api.request;

import java.util.LinkedList;

public interface ResponseListener {
	
	void onResult(int statusCode, String responseJson);

	void onResults(LinkedList<ApiConfig> results);
}

/*
 * Contract for turning one JSON object into a value of type T.
 */
package kr.co.rensafen.sticker.model2;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser<T> {
	public T parseJson(JSONObject json) throws JSONException;
}

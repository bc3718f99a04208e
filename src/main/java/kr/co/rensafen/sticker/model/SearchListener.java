/*
 * A callback pair for a search: a parsed response on success, or a code and a message on failure.
 */
package kr.co.rensafen.sticker.model;

public interface SearchListener {
	void onResult(SearchResponse response);
	void onError(int code, String error);
}

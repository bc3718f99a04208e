/*
 * Wraps one SearchResult so it can be handed to SearchListener.onResult.
 */
package kr.co.rensafen.sticker.model;

public class SearchResponse {
	private SearchResult result;
	
	public SearchResponse(SearchResult result){
		this.result = result;
	}
	
	public SearchResult getResult(){
		return this.result;
	}
}

/*
 * Fetches a page of profile history for usn after lastId and passes the raw response string, with
 * code 1, to the callback.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.SocialHttpClient;

class FetchTextTask extends BaseNamedItem {

	private int lastId;
	private int count;
	
	private String usn;
	
	// for callback
	ResultCallback callback;
	
	
	public FetchTextTask(String usn, int lastId, int count, ResultCallback callback) {
		this.usn = usn;		
		this.lastId = lastId;
		this.count = count;
		this.callback = callback;
	}
	

	@Override
	public boolean isEnabled() {
		// Without a callback, no request is made at all.
		if(callback!=null){
			
			String response = SocialHttpClient.getInstance().getProfileHistoryList(usn, lastId, count);
			callback.onResult(1, response, null);
		}			
		
		return false;
	}

}

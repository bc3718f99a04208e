package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.SocialHttpClient;

class FetchTextTask extends BaseNamedItem {

	private int page;
	private int count;
	
	private String targetKey;
	
	// for callback
	ResultCallback callback;
	
	
	public FetchTextTask(String targetKey, int page, int count, ResultCallback callback) {
		this.targetKey = targetKey;		
		this.page = page;
		this.count = count;
		this.callback = callback;
	}
	

	@Override
	public boolean isEnabled() {
		// With no callback, no request is sent. Otherwise the raw response is passed unparsed,
		// with code 1.
		if(callback!=null){
			
			String response = SocialHttpClient.getInstance().getProfileHistoryList(targetKey, page, count);
			callback.onResult(1, response, null);
		}			
		
		return false;
	}

}

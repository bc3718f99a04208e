/*
 * Fetches the invite room list for usn and reports it through the callback from inside isEnabled,
 * which always returns false.
 */
package kr.co.rensafen.social.controller;

import java.util.List;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.IdAndFlag;
import kr.co.rensafen.ui.DataContainer;

class FetchListTask extends BaseNamedItem {
	ResultCallback callback;
	
	String usn;
	
	public FetchListTask(String usn, ResultCallback callback) {
		this.usn = usn;
		this.callback = callback;
	}
	
	@Override
	public boolean isEnabled() {
		
		// Searches by usn together with DataContainer.getMyUsn().
		String response = SocialApi.getInstance().getInviteRoomList(usn, DataContainer.getMyUsn());
		List<IdAndFlag> results = null;
		
		try {
			results = SocialJsonParser.parseInviteRoomList(response);
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure reports -1 with a null list and returns at once, so the success call
			// below does not also run.
			callback.onResult(-1, null, null);
			return false;
		}
		
		// Reports 0 with the parsed list.
		callback.onResult(0, results, null);
		return false;
	}

}

/*
 * Fetches the members of an event post by type: isEnabled stores the raw response and a result
 * code, and refresh, which must follow it, parses the members and calls the callback only when the
 * code is 0.
 */
package kr.co.rensafen.social.controller;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialHttpClient;
import kr.co.rensafen.ui.MessageDispatcher;

class GetInfoTask extends BaseNamedItem {
	private int roomId;
	private int postId;
	private String type;
	private String response = "";
	private int resultCode = 0;
	public GetInfoTask(int roomId, int postId, String type, ResultCallback listener) {
		this.roomId = roomId;
		this.postId = postId;
		this.type = type;
		this.controller = listener;
	}

	@Override
	public boolean isEnabled() {
		response = SocialHttpClient.getInstance().getEventMembers(roomId, postId, type);
		// -10 marks a response that isFail rejects; otherwise the code comes from the response
		// body.
		resultCode = SocialJsonParser.isFail(response) ? -10 : SocialJsonParser.parseReturnCode(response);
		return false;
	}
	
	@Override
	public void refresh() {
		switch (resultCode) {
		case -1:
			MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
			break;
		case -4:
			MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
			break;
		case 0:
			controller.onResult(resultCode, SocialJsonParser.parseMemberInfo(response), null);
			break;
		// Every code other than 0, including -10, only shows the generic failure toast and never
		// reaches the callback.
		default:
			MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
			break;
		}
		super.refresh();
	}
	
}

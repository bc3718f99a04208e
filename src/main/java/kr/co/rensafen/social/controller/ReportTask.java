/*
 * Asks the server to expire a poll post in a room, keeps the reply and its return code, and in
 * refresh shows a toast for that code. Only code 0 reaches the inherited controller callback, with
 * empty strings as both extra arguments. isEnabled always returns false.
 */
package kr.co.rensafen.social.controller;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialHttpClient;
import kr.co.rensafen.ui.MessageDispatcher;

class ReportTask extends BaseNamedItem {
	private int roomId;
	private int postId;
	
	// for results
	private String response;
	private int resultCode;
	
	public ReportTask(int roomId, int postId, ResultCallback callback) {
		this.roomId = roomId;
		this.postId = postId;
		this.controller = callback;
	}
	
	@Override
	public boolean isEnabled() {
		
		response = SocialHttpClient.getInstance().expirePoll(roomId, postId);
		
		if (!SocialJsonParser.isFail(response)) {
			resultCode = SocialJsonParser.parseReturnCode(response);
		} else {
			// -10 marks a reply the parser judged a failure and maps to the permission toast
			// below.
			resultCode = -10;
		}
		
		return false;
	}
	
	@Override
	public void refresh() {
		
		switch (resultCode) {
		case 0:	
			MessageDispatcher.showToastRes(R.string.club_msg_poll_end, Toast.LENGTH_SHORT);
			if (controller!=null) {
				controller.onResult(resultCode, "", "");
			}
			break;
		case -1:
			MessageDispatcher.showToastRes(R.string.social_report_request_fail, Toast.LENGTH_SHORT);
			break;
		case -10:
			MessageDispatcher.showToastRes(R.string.request_failed_reason_permission, Toast.LENGTH_SHORT);
			break;
		// -2 shows the same poll-ended toast as 0 but does not notify the callback.
		case -2:
			MessageDispatcher.showToastRes(R.string.club_msg_poll_end, Toast.LENGTH_SHORT);
			break;
		default:
			MessageDispatcher.showToastRes(R.string.social_report_request_fail, Toast.LENGTH_SHORT);
			break;
		}
		
		super.refresh();
	}

}

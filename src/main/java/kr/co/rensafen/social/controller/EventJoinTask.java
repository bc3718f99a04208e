/*
 * Submits an answer to an event or poll post in a room and keeps the raw reply and its return
 * code. In refresh, that code becomes a toast or, on 0, per-answer counts. isEnabled does the
 * request and always returns false, and refresh must run after it, since it reads response and
 * resultCode. The result goes to the callback held in the inherited controller field, with the
 * answer as the third argument.
 */
package kr.co.rensafen.social.controller;

import android.widget.Toast;

import java.util.HashMap;

import kr.co.rensafen.R;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialHttpClient;
import kr.co.rensafen.ui.MessageDispatcher;

class EventJoinTask extends BaseNamedItem {
	private int roomId;
	private int postId;
	private String answer;
	/**
	 * Used only when the code is 0, to pick which counts are parsed from the reply.
	 */
	private int pollIndex;
	
	// for results
	private String response;
	private int resultCode;
	
	public EventJoinTask(int roomId, int postId, String answer, int pollIndex, ResultCallback callback) {
		this.roomId = roomId;
		this.answer = answer;
		this.pollIndex = pollIndex;
		this.postId = postId;
		this.controller = callback;
	}
	
	@Override
	public boolean isEnabled() {
		
		response = SocialHttpClient.getInstance().joinEvent(roomId, postId, answer);
		
		if (!SocialJsonParser.isFail(response)) {
			resultCode = SocialJsonParser.parseReturnCode(response);
		} else {
			// -10 marks a reply the parser judged a failure; refresh shows the permission toast
			// for it.
			resultCode = -10;
		}
		
		return false;
	}

	@Override
	public void refresh() {
		DebugLog.debug("SOCIAL_HTTP", "response eventJoin : " + response);
		
		HashMap<String, Integer> counts = null;
		
		// "Y" / "N" answers belong to an event, anything else to a poll
		switch (resultCode) {
		case -20:
			// answer must be non-null here, since equals is called on it.
			if(answer.equals("Y") || answer.equals("N")) {
				MessageDispatcher.showToastRes(R.string.club_msg_event_ended, Toast.LENGTH_SHORT);				
			} else {
				MessageDispatcher.showToastRes(R.string.club_msg_poll_fail, Toast.LENGTH_SHORT);
			}
			break;
		case -10:
			MessageDispatcher.showToastRes(R.string.request_failed_reason_permission, Toast.LENGTH_SHORT);
			break;
		case -4:
			MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
			break;
		case -1:
			if(answer.equals("Y") || answer.equals("N")) {
				MessageDispatcher.showToastRes(R.string.club_msg_event_fail, Toast.LENGTH_SHORT);				
			} else {
				MessageDispatcher.showToastRes(R.string.club_msg_poll_fail, Toast.LENGTH_SHORT);
			}
			break;
		case 0:
			counts = SocialJsonParser.parseEventCounts(response, pollIndex);
			break;
		default:
			MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
			break;
		}
		
		// onResult runs for every code, and counts is null for every code but 0.
		if (controller!=null) {
			controller.onResult(resultCode, counts, answer);
		}
		super.refresh();
	}

}

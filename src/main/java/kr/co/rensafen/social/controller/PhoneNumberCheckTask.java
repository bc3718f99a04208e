/*
 * Asks the social API to change a room's chief, using the room id, both phone numbers and the
 * notice text. It then reports the outcome as an intent carrying a success flag and the new phone
 * number. The intent goes to the callback when one was supplied, and is otherwise broadcast
 * through the session context.
 */
package kr.co.rensafen.social.controller;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;

class PhoneNumberCheckTask extends BaseNamedItem {
	int roomId;
	String phoneNumber;
	String changePhone;
	String notiContents;
	/**
	 * Null when the four-argument constructor is used, which makes isEnabled broadcast the intent
	 * instead.
	 */
	ResultCallback callback;

	public PhoneNumberCheckTask(int roomId, String phoneNumber,
			String changePhone, String notiContents) {
		this.roomId = roomId;
		this.phoneNumber = phoneNumber;
		this.changePhone = changePhone;
		this.notiContents = notiContents;
	}

	public PhoneNumberCheckTask(int roomId, String phoneNumber,
			String changePhone, String notiContents, ResultCallback callback) {
		this(roomId, phoneNumber, changePhone, notiContents);
		this.callback = callback;
	}

	@Override
	public boolean isEnabled() {
		String html = SocialApi.getInstance().changeChief(roomId,
				phoneNumber, changePhone, notiContents);

		// Both values come from the same response: the callback receives the numeric code, while
		// the intent carries only the boolean.
		boolean success = SocialJsonParser.isSuccessCode(html);
		int rCode = SocialJsonParser.parseReturnCode(html);

		Intent intent = new Intent(EventNames.socialManageStaffChangeMaster);
		intent.putExtra("result", success);
		intent.putExtra("phoneNumber", changePhone);

		if (callback != null) {
			callback.onResult(rCode, intent, null);
		} else {
			SessionManager.getContext().sendBroadcast(intent);
		}

		return false;
	}

}

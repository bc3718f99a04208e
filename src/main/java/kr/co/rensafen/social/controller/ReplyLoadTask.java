/*
 * Sends an edited reply in isEnabled, and refresh reports the parsed result code and the reply to
 * the callback, which must be non-null.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialReply;

class ReplyLoadTask extends BaseNamedItem {
	/**
	 * Stays -1 when the request returns null, so refresh then reports -1.
	 */
	int result = -1;

	DataSocialReply reply;
	ResultCallback callback;
	boolean enabled = true;
	
	public ReplyLoadTask(DataSocialReply reply, ResultCallback callback) {
		this.reply = reply;
		this.callback = callback;
	}

	@Override
	public boolean isEnabled() {
		String response = SocialApi.getInstance().updateReply(reply);
		if(response != null) {
			result = SocialJsonParser.parseResultCode(response);
		}
		return false;
	}
	
	@Override
	public void refresh() {
		callback.onResult(result, reply, null);
	}
}

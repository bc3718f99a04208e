/*
 * Loads the invitation list for a room through the base-class fields: isEnabled stores the raw
 * response in tag, the isFail verdict in selected and a code in index. refresh then reads index to
 * pick a toast and passes index and the parsed list to controller.
 */
package kr.co.rensafen.social.controller;

import android.widget.Toast;

import java.util.ArrayList;

import kr.co.rensafen.R;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialHttpClient;
import kr.co.rensafen.social.ui.data.InvitationItem;
import kr.co.rensafen.ui.MessageDispatcher;

class FetchSocialListTask extends BaseNamedItem {
	private int roomId;
	private boolean withDetail;
	ArrayList<InvitationItem> items = null;
	public FetchSocialListTask(int roomId, boolean withDetail, ResultCallback listener) {
		this.roomId = roomId;
		this.withDetail = withDetail;
		this.controller = listener;
	}
	@Override
	public boolean isEnabled() {
		tag = SocialHttpClient.getInstance().getInviteList(roomId);
		this.selected = SocialJsonParser.isFail(tag);
		if(this.selected){
			this.index = -10;
		}else{
			this.index = SocialJsonParser.parseReturnCode(tag);
			if(this.index == 0){
				// items stays null for every code other than 0, so the callback gets a list only
				// on success.
				items = SocialJsonParser.parseInviteList(tag, withDetail);
			}
		}
		return false;
	}
	
	@Override
	public void refresh() {
		switch (index) {
		case -10: //no permission
			MessageDispatcher.showToastRes(R.string.request_failed_reason_permission, Toast.LENGTH_SHORT);
			break;
		// Codes -4 and 0 show no toast; any code not listed shows the generic failure toast.
		case -4:
			break;
		case 0:
			break;
		default:
			MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
			break;
		}
		if(this.controller != null) this.controller.onResult(index, items, null);
		super.refresh();
	}
}

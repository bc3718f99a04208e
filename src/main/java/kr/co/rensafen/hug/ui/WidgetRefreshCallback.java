package kr.co.rensafen.hug.ui;

import kr.co.rensafen.hug.ui.widget.FacebookSourcePannel;
import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Ignores the result code and both arguments. Only when the source panel is a FacebookSourcePannel
 * does it read the checked entry and refresh on the UI thread; other panels get no refresh.
 */
class WidgetRefreshCallback implements ResultCallback {
	
	final ChatRoomHugAttachmentEtc chatRoom;
	
	WidgetRefreshCallback(ChatRoomHugAttachmentEtc c) {
		chatRoom = c;
	}
	
	@Override
	public void onResult(int resultCode, Object arg1, Object arg2) {
		if (chatRoom.sourcePannel instanceof FacebookSourcePannel){
			((FacebookSourcePannel)chatRoom.sourcePannel).getCheckedEntry();
			chatRoom.refreshOnUiThread();
		}
	}
}

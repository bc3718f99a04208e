/*
 * Sends a text message through the social API for brand-buddy and click-to-chat rooms and records
 * the result. It runs only when the room exists. Non-text content is just marked state 2, and
 * group messages are left as they are. Otherwise the reply's result code decides between state 1
 * with server timestamps and state 2. The message is then removed from the dispatcher, saved and
 * set as the last message, and the room is updated and saved.
 */
package kr.co.rensafen.client.controller;

import android.widget.Toast;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

import org.json.JSONException;
import org.json.JSONObject;

class SendChatTextTask extends BaseNamedItem {

	DataMessage message = null;
	public SendChatTextTask(DataMessage msg) {
		message = msg;
	}
	
	@Override
	public boolean isEnabled() {
		String roomId = message.getRoomId();
		DataRoom room  = SessionManager.getConnection().findRoom( roomId );
		if (room != null) {
			int contentType = message.getContentType();
			// Only content types 0 and 7 are sent; any other type is marked state 2 and nothing is
			// saved.
			if (contentType != 0 && contentType != 7) {
				message.setState(2);
			} else if (message.getMessageType() != DataMessage.MESSAGE_TYPE_GROUP) {
				message.setDate(AppClock.getServerTime(), true);
				message.checkBlockedMsg(room);

				String result;
				if( message.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_BRAND_BUDDY_CHAT ) {
					result = SocialApi.getInstance().sendBrandMessage( roomId, message.getContent() );
				} else {
					if( message.getMessageType() != DataMessage.MESSAGE_TYPE_PROTOCOL_CLICK_TO_CHAT ) {
						// Message types other than brand-buddy and click-to-chat return here,
						// after the date and block check, without being sent or saved.
						return false;
					}
					result = SocialApi.getInstance().sendClickToChatMessage( roomId, message.getContent() );
				}
				DebugLog.debug("ThreadJob", "sendTextMessageToWas resp : " + result );
				
				try {
					// The reply nests JSON inside strings: the "data" field is parsed again, and
					// its "msg" field is parsed a third time.
					JSONObject resultJson = new JSONObject( result );
					
					int resultCode = resultJson.getInt("result");
					
					if( resultCode == 0 ) {
						String data = resultJson.getString("data");
						JSONObject dataJson = new JSONObject( data );
						String msgJsonStr = dataJson.getString("msg");
						
						JSONObject msgJson = new JSONObject( msgJsonStr );
						
						long createTime = msgJson.getLong("createTime");
						long createMilliTime = msgJson.getLong("createMilliTime");
						String fromUsn = msgJson.getString("fromUsn");
						String toUsn = msgJson.getString("toUsn");
						
						message.setState(1);
						message.setPostingMilliTime( createMilliTime );
						// createMilliTime divided by 10 becomes both the room's read time and the
						// message date; for example, 1234567 gives 123456.
						room.setReadTime(createMilliTime/10);

						message.setDate(createMilliTime/10, false);
						
					} else {
						message.setState(2);

						// For click-to-chat, codes -102 and -104 also show a long toast; any other
						// non-zero code only fails the message.
						if( message.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_CLICK_TO_CHAT && (resultCode == -102 || resultCode == -104) ){
							MessageDispatcher.showToast( SessionManager.getContext().getString(R.string.click_to_chat_not_used_room) , Toast.LENGTH_LONG);
						}

					}
				} catch (JSONException e) {
					// A malformed reply or a missing field marks the message state 2, and it is
					// still removed, saved and set as the last message below.
					e.printStackTrace();
					message.setState(2);
				}
				
				MessageDispatcher.removeMessage(message);

				message.getState();
				SessionManager.getConnection().saveMessage( message, null );
				room.setLastMessage( message );
				MessageDispatcher.updateRoom(room, true);
				SessionManager.getConnection().saveRoom(room);
			}
		}
		return false;
	}
}

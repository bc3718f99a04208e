/*
 * Turns an incoming chat notice into a stored and displayed message. The colon payload has the
 * type in field 0, room id in 3, sender usn in 4 and a JSON body in 5. Only types "cc" and "bb"
 * are handled, and each creates its own kind of room when missing. The JSON supplies the text,
 * creation time and optional media, which decide the dispatch type ("T", "R", "I" or "G") and the
 * view type. The message is then dispatched, shown and saved with its room. The method returns
 * false on every path.
 */
package kr.co.rensafen.client.controller;

import android.util.Patterns;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

import org.json.JSONException;
import org.json.JSONObject;

class ChatMessageReceiver extends BaseNamedItem {

	public ChatMessageReceiver(String body) {
		this.payload = body;
	}

	String payload;

	@Override
	public boolean isEnabled() {
		// The limit of 6 keeps the colons of the JSON body inside the last field.
		String[] strData = payload.split(":", 6);
		if (strData.length < 6) {
			return false;
		}
		String type = strData[0];

		String room_id = strData[3];
		String usn = strData[4];
		String msgTemp = strData[5];

		if (type.equals("cc") || type.equals("bb")) {
			String msgData = "";
			String extContentsData = "";
			long isDate = 0;
			String mediaType = null;
			JSONObject json;
			try {
				json = new JSONObject(msgTemp);
				msgData = json.getString("body");
				isDate = json.getLong("createMilliTime");
				// createMilliTime is integer-divided by 10, e.g. 12345678 becomes 1234567. The
				// result serves as both the message time and the room's read-send time.
				isDate = isDate / 10;

				if (json.has("mediaType")) {
					mediaType = json.getString("mediaType");
				}
				if (json.has("media")) {
					extContentsData = json.getString("media");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not valid JSON, or lacks body or createMilliTime, drops the
				// message.
				return false;
			}

			ChatRoomHugActivity.getActiveInstance();
			DataRoom room = SessionManager.getConnection().findRoom(room_id);
			if (room == null) {
				if (type.equals("cc")) {
				    room = SessionManager.getConnection().createChatRoom(room_id, usn);
				} else if (type.equals("bb")) {
				    room = SessionManager.getConnection().createBrandBuddyRoom(room_id);
				}
			}

			// room stays null only if a create call returned null, in which case nothing is
			// stored.
			if (room != null) {
			    String createData = "T";
			    int contentType = 0;
			    int viewContentType = 0;
		        // A link in "bb" text, or a web URL or email address in "cc" text, switches the
		        // message to type "R" with view type 7.
		        if (type.equals("bb")) {
		            if (CommonUtils.hasLink(msgData)) {
		                createData = "R";
		                viewContentType = 7;
	                }
        		} else if (type.equals("cc")) {
        			boolean isUrlPattern = Patterns.WEB_URL.matcher(msgData)
        					.find();
        			if (!isUrlPattern) {
        				isUrlPattern = Patterns.EMAIL_ADDRESS.matcher(msgData).find();
        			}
        			if (isUrlPattern) {
        				createData = "R";
        				viewContentType = 7;
        			}
        		}
		        
        		if (type.equals("cc")) {
        			contentType = 65536;
        		} else if (type.equals("bb")) {
			       contentType = 16384;

			       // For "bb", a mediaType ending in "1" with media that is non-empty and not
			       // "NULL" in any case becomes an image, overriding any link result. The text is
			       // wrapped in JSON with the file name and a fixed resolution, giving type "I"
			       // and view type 1. If building that JSON fails, view type stays 1 but the text
			       // and dispatch type are left as they were.
			       if (mediaType != null && mediaType.endsWith("1")
								&& !org.apache.commons.lang3.StringUtils.isEmpty(extContentsData)
								&& !extContentsData.toUpperCase().equals("NULL")) {// [IMAGE SEND]
								viewContentType = 1;
								JSONObject json2 = new JSONObject();
								try {
									json2.put("fileName", extContentsData);
									json2.put("resolution", "285,320");
									json2.put("text", msgData);
									msgData = json2.toString();
									createData = "I";
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (mediaType != null
									&& mediaType.endsWith("2")
									&& !org.apache.commons.lang3.StringUtils.isEmpty(extContentsData) &&
									!extContentsData.toUpperCase().equals("NULL")) {
								// A mediaType ending in "2" instead rewrites the text as
								// "(usn):media:R:text", e.g. "(u1):a.png:R:hello", with type "G"
								// and view type 15.
								msgData = "(" + usn + "):" + extContentsData
										+ ":R:" + msgData;
								viewContentType = 15;
								createData = "G";
		                }
		            }
		
					DataMessage message = new DataMessage(0, room_id, room_id,
										usn, contentType, viewContentType, msgData, 1, isDate, "");

					if (AlarmNotifier.pushMode == 0
								&& room_id.equals(DataContainer.currentRoomID)) {
					}
					
					AppClock.addDateSeparatorFor(room_id, message);

					// The read time, display, last message and storage are updated only when the
					// dispatch accepts the message.
					if (ChatJobQueue.dispatchMessageByType(createData, message)) {
						room.setReadSendTime(isDate);
						MessageDispatcher.showMessage(message);
						MessageDispatcher.updateRoom(room, true);
						
						room.setLastMessage(message);
	
						SessionManager.getConnection().saveRoom(room);
					}
			}
		}
		return false;
	}

}

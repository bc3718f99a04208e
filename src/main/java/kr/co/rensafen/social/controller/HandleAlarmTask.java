/*
 * Turns one push payload into a social alarm: it refreshes the rooms, splits the payload into
 * sender, room, time and a typed JSON body, and builds a DataSocialAlarm for type N, P, I, C, S or
 * J. Each built alarm is stored in SocialDataStore, submitted through ControllerDispatcher and
 * shown through MessageDispatcher. Most types also mark the room as read at the alarm time.
 * Payloads with fewer than six fields stop after the room refresh and logging.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.R;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.MessageDispatcher;

import org.json.JSONObject;

class HandleAlarmTask extends BaseNamedItem {
	String payload;
	public HandleAlarmTask(String payload) {
		this.payload = payload;
	}
	@Override
	public boolean isEnabled() {
		
		// Runs for every payload, before any parsing, so even a malformed one refreshes the rooms.
		SocialDataStore.refreshRooms(false);

		DebugLog.debug("SOCIAL_N_PROTOCOL", payload);
		DebugLog.logToFile("SOCIAL_N_PROTOCOL", payload);
		
		// payload: usn:name:_:roomId:time:type:body
		String[] strs = payload.split(":", 6);
		if (strs.length >= 6) {
			String usn = strs[0];
			String name = strs[1];
			int roomId = Integer.valueOf(strs[3]);
			long alarmTime = Long.parseLong(strs[4]);
			String value = strs[5];
			
			// A limit of 2 splits off only the type letter, so value P:{...} gives type P and the
			// whole JSON text as body.
			String[] typeAndBody = value.split(":", 2);
			String type = typeAndBody[0];
			String body = typeAndBody[1];
			
			// Runs for every well-formed payload, before the type is checked.
			ContactStateHelper.checkUnknownFriend(usn, name);
			
			// Set for every well-formed payload, including ones whose type matches no branch
			// below.
			PrefManager.getInstance().putBoolean(SessionManager.getContext(), "pref.club.tab.alarm", true);

			if(type.equals("N")){
				DataSocialAlarm alarmData = new DataSocialAlarm();
				try{
					JSONObject jsonObject = new JSONObject(body);
					
					String roomName = jsonObject.getString("roomName");
					int postId = jsonObject.getInt("postId");
					int replyNo = jsonObject.getInt("replyNo");
					int Time = jsonObject.getInt("time");
					
					String senderNames = jsonObject.getString("postSenderName");
					
					alarmData.setPartialText(SessionManager.getContext().getString(R.string.club_msg_alarm_comment, name,senderNames));
					
					alarmData.setFromUsn(usn);
					alarmData.setName(name);
					alarmData.setSenderName(senderNames);
					
					alarmData.setRoomName(roomName);
					alarmData.setSocialPostId(postId);
					alarmData.setSocialReplyNo(replyNo);
					alarmData.setSocialRoomId(roomId);
					alarmData.setAlarmType(1);
					alarmData.setTime(Time);								
					alarmData.setContents(SessionManager.getContext().getString(R.string.club_msg_alarm_comment, name,senderNames));		
					alarmData.setIsRead(false);

					// Marks the room read at the alarm's own time before the alarm is stored and
					// broadcast.
					SocialDataStore.markRoomReadAt(roomId, Time);
					SocialDataStore.addAlarm(alarmData);
					MessageDispatcher.sendFirstBroadcast();
					ControllerDispatcher.submitSocialAlarm(alarmData);
					// Only this branch broadcasts the room and post id pair.
					MessageDispatcher.broadcastSocialIdPair(roomId, postId);
				}catch(Exception e){
					e.printStackTrace();
					DebugLog.error("SOCIAL_N_PROTOCOL", "failed.. "+payload);
					DebugLog.logToFile("SOCIAL_N_PROTOCOL", "failed.. "+payload);
					// Returning here skips the notification below when any key is missing or the
					// body is not JSON.
					return false;
				}
				// Runs only when parsing succeeded.
				MessageDispatcher.notifySocialAlarm(alarmData, SocialDataStore.isPushEnabled(roomId, 2));
			}else if(type.equals("P")){
				// New-post alarm: type 0, text built from the sender and room name, and the push
				// setting is looked up with key 1.
				DataSocialAlarm alarmData = new DataSocialAlarm();
				try{
					JSONObject jsonObject = new JSONObject(body);
					
					String roomName = jsonObject.getString("roomName");
					int postId = jsonObject.getInt("postId");
					int Time = jsonObject.getInt("time");
					alarmData.setPartialText(SessionManager.getContext().getString(R.string.club_msg_alarm_post, name,roomName));
					alarmData.setFromUsn(usn);
					alarmData.setName(name);
					alarmData.setRoomName(roomName);
					alarmData.setSocialPostId(postId);
					alarmData.setSocialRoomId(roomId);
					alarmData.setAlarmType(0);
					alarmData.setTime(Time);								
					alarmData.setContents(SessionManager.getContext().getString(R.string.club_msg_alarm_post, name,roomName));
					alarmData.setIsRead(false);
					
					SocialDataStore.markRoomReadAt(roomId, Time);
					SocialDataStore.addAlarm(alarmData);
					MessageDispatcher.sendFirstBroadcast();
					ControllerDispatcher.submitSocialAlarm(alarmData);
				}catch(Exception e){
					e.printStackTrace();
					DebugLog.error("SOCIAL_N_PROTOCOL", "failed.. "+payload);
					DebugLog.logToFile("SOCIAL_N_PROTOCOL", "failed.. "+payload);
				}
				MessageDispatcher.notifySocialAlarm(alarmData, SocialDataStore.isPushEnabled(roomId, 1));
			}else if(type.equals("I")){
				// Invite alarms take their room id and time from the JSON body and are not marked
				// read.
				DataSocialAlarm alarmData = createInviteAlarm(body, usn, name, alarmTime);
				if(alarmData != null){
					SocialDataStore.addAlarm(alarmData);
					ControllerDispatcher.submitSocialAlarm(alarmData);
					MessageDispatcher.sendSecondBroadcast();
					
					// Unlike the other types, an invite also queues a room reload from
					// SocialDataStore's latest time.
					SocialTaskQueue.loadRooms(SocialDataStore.getLatestTime());
					MessageDispatcher.notifySocialAlarm(alarmData, false);
					MessageDispatcher.notifySocialAlarm(alarmData, true);
				}

			}else if(type.equals("C")){
				// C, S and J share createTypedAlarm and differ only in the alarm type (6, 7, 5),
				// the message resource and, for J, the push check with key 8 instead of true.
				DataSocialAlarm alarmData = createTypedAlarm(body, usn, name, 6);
				if(alarmData != null){
					// Room id and time here come from the JSON body, not from the payload fields.
					SocialDataStore.markRoomReadAt(alarmData.getSocialRoomId(), alarmData.getTime());
					SocialDataStore.addAlarm(alarmData);
					MessageDispatcher.sendFirstBroadcast();
					ControllerDispatcher.submitSocialAlarm(alarmData);
					MessageDispatcher.notifySocialAlarm(alarmData, true);
				}
			}else if(type.equals("S")){
				DataSocialAlarm alarmData = createTypedAlarm(body, usn, name, 7);
				if(alarmData != null){
					SocialDataStore.markRoomReadAt(alarmData.getSocialRoomId(), alarmData.getTime());
					SocialDataStore.addAlarm(alarmData);
					MessageDispatcher.sendFirstBroadcast();
					ControllerDispatcher.submitSocialAlarm(alarmData);
					MessageDispatcher.notifySocialAlarm(alarmData, true);
				}
			}else if(type.equals("J")){
				DataSocialAlarm alarmData = createTypedAlarm(body, usn, name, 5);
				if(alarmData != null){
					SocialDataStore.markRoomReadAt(alarmData.getSocialRoomId(), alarmData.getTime());
					SocialDataStore.addAlarm(alarmData);
					MessageDispatcher.sendFirstBroadcast();
					ControllerDispatcher.submitSocialAlarm(alarmData);
					MessageDispatcher.notifySocialAlarm(alarmData, SocialDataStore.isPushEnabled(roomId, 8));
				}
			}
		}
		return false;
	}
	
	/**
	 * Builds an invite alarm (type 2, post id -1) from a JSON body holding roomId, roomName, time,
	 * lastUpdateTime and inviter; any missing or mistyped key, or a body that is not JSON, returns
	 * null instead.
	 */
	private DataSocialAlarm createInviteAlarm(String body, String usn, String name, long alarmTime)
	{
		DataSocialAlarm alarmData = new DataSocialAlarm();
		try{
			JSONObject jsonObject = new JSONObject(body);
			int roomId = jsonObject.getInt("roomId");
			String roomName = jsonObject.getString("roomName");
			int time = jsonObject.getInt("time");
			// Both values are discarded, but getInt and getString still throw when the key is
			// missing, which makes the whole alarm null.
			jsonObject.getInt("lastUpdateTime"); 
			jsonObject.getString("inviter");
			
			alarmData.setFromUsn(usn);
			alarmData.setName(name);
			alarmData.setRoomName(roomName);
			alarmData.setPartialText(SessionManager.getContext().getString(R.string.club_msg_alarm_invite, name, roomName));
			alarmData.setSocialPostId(-1);
			alarmData.setSocialRoomId(roomId);
			alarmData.setAlarmType(2);
			alarmData.setTime(time);								
			alarmData.setContents(SessionManager.getContext().getString(R.string.club_msg_alarm_invite, name, roomName));
			alarmData.setIsRead(false);
		}catch(Exception e){
			e.printStackTrace();
			alarmData = null;
		}
		
		return alarmData;
	}
	
	/**
	 * Builds a type 5, 6 or 7 alarm from a JSON body with time, roomId and roomName, using the
	 * same text for contents and partial text; it returns null when parsing fails.
	 */
	private DataSocialAlarm createTypedAlarm(String body, String usn, String name, int alarmType)
	{
		DataSocialAlarm alarmData = new DataSocialAlarm();
		try{
			JSONObject jsonObject = new JSONObject(body);
			int time = jsonObject.getInt("time");
			int roomId = jsonObject.getInt("roomId");
			String roomName = jsonObject.getString("roomName");
			
			alarmData.setAlarmType(alarmType);
			alarmData.setSocialRoomId(roomId);
			alarmData.setFromUsn(usn);
			alarmData.setName(name);
			alarmData.setRoomName(roomName);
			alarmData.setTime(time);
			String message = "";
			switch (alarmType) {
			case 6:
				message = SessionManager.getContext().getString(R.string.social_alarm_transfer_message, roomName);
				break;
			case 7:
				message = SessionManager.getContext().getString(R.string.social_alarm_privilege_message, roomName);
				break;
			case 5:
				message = SessionManager.getContext().getString(R.string.social_alarm_join_message, roomName, name);
				break;
			// Any other type leaves the message empty.
			default:
				break;
			}

			alarmData.setContents(message);
			alarmData.setPartialText(message);
			alarmData.setIsRead(false);			
		}catch(Exception e){
			e.printStackTrace();
			alarmData = null;
		}
		return alarmData;
	}
}

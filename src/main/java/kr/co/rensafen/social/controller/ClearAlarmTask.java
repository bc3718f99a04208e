/*
 * Marks social alarms as read, with the scope chosen by the fields: by alarm type within a room,
 * by one post id, or all alarms. All the work runs in isEnabled, which always returns false, and
 * refresh does nothing.
 */
package kr.co.rensafen.social.controller;

import java.util.Iterator;

import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class ClearAlarmTask extends BaseNamedItem {
	int postId = -1;
	int roomId = 0;
	int userId = -1;
	int fromId = -1;
	int alarmType = -1;
	boolean unreadOnly = false;


	public ClearAlarmTask(int roomId, int userId, int fromId, int alarmType, boolean unreadOnly) {
		this.roomId = roomId;
		this.userId = userId;
		this.fromId = fromId;
		this.alarmType = alarmType;
		this.unreadOnly = unreadOnly;
	}
	
	public ClearAlarmTask() {
		// Intentionally left blank
	}

	@Override
	public boolean isEnabled() {
		// An alarmType of -1 means no type filter, so the else branch clears either one post's
		// alarms or every alarm.
		if(alarmType != -1) {
			long maxTime = SocialDataStore.markAlarmsReadByType(roomId, userId, fromId, alarmType);
			// If no unread alarm is left in this open room, mark the room read up to the returned time
			if(unreadOnly && (alarmType == 0 || alarmType == 1 || alarmType == 7 || alarmType == 6 || alarmType == 5)
					&& SocialDataStore.getOpenRoom(roomId) != null) {
				// One unread alarm in this room is enough to stop the scan, so the room's read
				// time only moves to maxTime when none are left.
				boolean hasUnread = false;
				Iterator<DataSocialAlarm> ite = SocialDataStore.getAlarms().iterator();
				while(ite.hasNext()) {
					DataSocialAlarm alarm = ite.next();
					if(alarm.getSocialRoomId() == roomId && !alarm.getIsRead()) {
						hasUnread = true;
						break;
					}
				}
				if(!hasUnread) {
					SocialDataStore.markRoomReadAt(roomId, maxTime);
				}
			}
		}
		else {
			// Neither constructor sets postId, so this branch runs only if the field is assigned
			// directly.
			if (postId != -1) {
				ControllerDispatcher.submitIndex(postId);
				SocialDataStore.markAlarmsReadById(postId);
			}
			else {
				ControllerDispatcher.submitFlush();
				SocialDataStore.markAllAlarmsRead();
			}
		}
		return false;
	}

	@Override
	public void refresh() {
		// Intentionally left blank
	}
}

/*
 * Holds one social alarm as a serializable value: a type code, the room, post and reply ids it
 * points to, several texts, a time and a read flag. Fields are filled through setters and read
 * back through getters. compareTo orders alarms by time, larger first, so sorting puts the newest
 * alarm at the front. Alarm, post and reply ids default to -1, the room id defaults to 0, and the
 * texts default to empty strings.
 */
package kr.co.rensafen.social.ui.data;

import java.io.Serializable;

public class DataSocialAlarm implements Serializable, Comparable<DataSocialAlarm> {
	/*
	  1. 새 포스트 ALARMTYPE_NEW_POST 0
	  2. 새 댓글 ALARMTYPE_NEW_REPLY 1
	  3. 초대 ALARMTYPE_INVITE 2
	  4. 포스트 작성완료 ALARMTYPE_COMPLETE_WRITE_POST 3
	  5. 댓글 작성완료 ALARMTYPE_COMPLETE_WRITE_REPLY 4
	 */
	public static final int ALARMTYPE_NEW_POST = 0;
	public static final int ALARMTYPE_NEW_REPLY = 1;
	public static final int ALARMTYPE_INVITE = 2;
	public static final int ALARMTYPE_COMPLETE_WRITE_POST = 3;
	public static final int ALARMTYPE_COMPLETE_WRITE_REPLY = 4;
	/**
	 * Codes 5 to 8 add to the numbered list above. setAlarmType stores any int without checking it
	 * against these codes.
	 */
	public static final int ALARMTYPE_JOIN = 5;
	public static final int ALARMTYPE_TRANSFER = 6;
	public static final int ALARMTYPE_PRIVILEGE = 7;
	public static final int ALARMTYPE_VOTE = 8;
	
	private static final long serialVersionUID = 208850929235095599L;
	
	/**
	 * Stays -1 until setAlarmId is called, which tells a built alarm apart from one that was never
	 * given an id.
	 */
	int socialAlarmId = -1;
	int socialRoomId = 0;
	int socialPostId = -1;
	int socialReplyNo = -1;
	private int alarmType = 0;
	String contents = "";
	int time = 0;
	String fromUsn = "";
	String name = "";
	String senderName = "";
	String roomName = "";
	String partialText = "";
	
	boolean isRead = false;
	
	
	public void setAlarmId(int alarmId) {
		this.socialAlarmId = alarmId;
	}
	
	public int getAlarmId() {
		return socialAlarmId;
	}
	
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
	
	public boolean getIsRead () {
		return isRead;
	}
	
	public int getSocialRoomId() {
		return socialRoomId;
	}
	public void setSocialRoomId(int socialRoomId) {
		this.socialRoomId = socialRoomId;
	}
	public int getSocialPostId() {
		return socialPostId;
	}
	public void setSocialPostId(int socialPostId) {
		this.socialPostId = socialPostId;
	}
	public int getSocialReplyNo() {
		return socialReplyNo;
	}
	public void setSocialReplyNo(int socialReplyNo) {
		this.socialReplyNo = socialReplyNo;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	/**
	 * Returns the value stored by setFromUsn; read it through this getter name.
	 */
	public String getFromSun() {
		return fromUsn;
	}
	public void setFromUsn(String fromUsn) {
		this.fromUsn = fromUsn;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSenderName() {
		return senderName;
	}
	public void setSenderName(String name) {
		this.senderName = name;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public String getPartialText() {
		return partialText;
	}
	public void setPartialText(String partialText) {
		this.partialText = partialText;
	}
	public int getAlarmType() {
		return alarmType;
	}
	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	/**
	 * Orders by time in reverse. For example, with this.time 200 and other 100 the result is -1,
	 * so this alarm sorts first. Equal times give 0, so a stable sort such as Collections.sort
	 * keeps their incoming order.
	 */
	@Override
	public int compareTo(DataSocialAlarm other) {
		int ret = 0;
		if(time > other.getTime()) {
			ret = -1;
		}else if(time < other.getTime()) {
			ret = 1;
		}
		return ret;
	}
}

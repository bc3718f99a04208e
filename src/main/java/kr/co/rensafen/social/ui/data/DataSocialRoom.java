/*
 * Holds one social room: its id, name, creator and inviter user numbers, description, times,
 * media, counts, type and flags. Push settings are kept twice, as the bitmask pushNotification and
 * as four booleans, and each setter updates the other form. getTime picks the later of
 * lastUpdateTime and metaTime. compareTo instead orders by lastUpdateTime, compared as decimal
 * strings and reversed. Many fields are public, and writing them directly bypasses the setters.
 */
package kr.co.rensafen.social.ui.data;

import java.io.Serializable;

public class DataSocialRoom implements Serializable, Comparable<DataSocialRoom> {
	private static final long serialVersionUID = 5762982868360421557L;

	public static final int INVITE_ROOM= 0;
	public static final int JOIN_ROOM = 1;
	public static final int FOOTER_ROOM = 2;
	public static final int SAMPLE_ROOM = 9129;
	public static final int RECOMMENDED_ROOM = 9;
	
	public static final int ROOM_TYPE_GENERAL = 0;
	public static final int ROOM_TYPE_AUTO = 2;
	public static final int ROOM_TYPE_CLOSED = 9;
	
	public int roomID = 0;
	public String roomName = "";
	
	public String creatorUsn = "";
	public String inviteUsn = "";
	public String description = "";
	
	public long metaTime = 0;
	public long cTime = 0;
	public long lastUpdateTime = 0;
	public int status = -1;
	public String media = "";
	public int mediaType = 0;
	
	/**
	 * 15 is 1|2|4|8: post, reply, activity and join all on, which matches the four booleans below
	 * starting true.
	 */
	public int pushNotification = 15;
	
	/**
	 * These flags are public, so assigning them directly leaves the pushNotification bits
	 * unchanged.
	 */
	public boolean isNotiPost = true;
	public boolean isNotiReply = true;
	public boolean isNotiActivity = true;
	public boolean isNotiJoin = true;
	
	public boolean isReadCheck = false;
	public boolean defaultInvitation = true;
	public boolean isOpen = false;
	
	private int userCount = 0;
	private int postCount = 0;
	private int roomType = 0;
	private boolean invitable = true;
	
	private String mChatRoomId;
	
	private boolean isChecked;
	
	public DataSocialRoom() {
		super();
	}
	
	public boolean getDefaultInvitation() {
		return defaultInvitation;
	}
	
	public void setDefaultInvitation(boolean defaultInvitation) {
		this.defaultInvitation  = defaultInvitation;
	}
	
	public boolean isReadCheck() {
		return isReadCheck;
	}
	
	public void setReadCheck(boolean readCheck) {
		this.isReadCheck = readCheck;
	}
	
	public int getPushNotification() {
		return pushNotification;
	}
	public boolean isNotiPost() { 
		return isNotiPost;
	}
	public boolean isNotiReply() {
		return isNotiReply;
	}
	public boolean isNotiActivity() {
		return isNotiActivity;
	}
	public boolean isNotiJoin() {
		return isNotiJoin;
	}
	/**
	 * Sets or clears bit 1. For example, from 15, setNotiPost(false) gives 15 & ~1 = 14.
	 */
	public void setNotiPost(boolean isNoti) {
		isNotiPost = isNoti;
		
		if(isNoti)
			pushNotification = pushNotification | 1;
		else
			pushNotification = pushNotification & (~1);
	}
	public void setNotiReply(boolean isNoti) {
		isNotiReply = isNoti;
		
		if(isNoti)
			pushNotification = pushNotification | 2;
		else
			pushNotification = pushNotification & (~2);
	}
	public void setNotiActivity(boolean isNoti) {
		isNotiActivity = isNoti;
		
		if(isNoti)
			pushNotification = pushNotification | 4;
		else
			pushNotification = pushNotification & (~4);
	}
	public void setNotiJoin(boolean isNoti) {
		isNotiJoin = isNoti;
		
		if(isNoti)
			pushNotification = pushNotification | 8;
		else
			pushNotification = pushNotification & (~8);
	}

	/**
	 * Decodes each of the four low bits into its boolean. For example, 6 sets reply and activity
	 * on and post and join off. Higher bits stay in the int but have no matching boolean.
	 */
	public void setPushNotification(int pushNotification) {
		this.pushNotification  = pushNotification;

		if((pushNotification&1) != 0)
			isNotiPost = true;
		else
			isNotiPost = false;

		if((pushNotification&2) != 0)
			isNotiReply = true;
		else
			isNotiReply = false;

		if((pushNotification&4) != 0)
			isNotiActivity = true;
		else
			isNotiActivity = false;

		if((pushNotification&8) != 0)
			isNotiJoin = true;
		else
			isNotiJoin = false;
	}

	public long getMetaTime() {
		return metaTime;
	}
	public void setMetaTime(long time) {
		this.metaTime = time;
	}
	
	public long getCreateTime() {
		return cTime;
	}
	public void setCreateTime(long time) {
		this.cTime = time;
	}
	
	public String getInviteUsn() {
		return inviteUsn;
	}
	public void setInviteUsn(String usn) {
		this.inviteUsn = usn;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * For example, lastUpdateTime 100 and metaTime 150 give 150. compareTo does not use this
	 * value.
	 */
	public long getTime() {
		return (lastUpdateTime < metaTime?metaTime:lastUpdateTime);
	}
	
	public void setLastUpdateTime(long lastUpdate) {
		this.lastUpdateTime = lastUpdate;
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getMedia() {
		return media;
	}
	public void setMedia(String media) {
		this.media = media;
	}
	
	public int getMediaType() {
		return mediaType;
	}
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public void setRoomID(int roomID) {
		this.roomID = roomID;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public void setCreatorUsn(String creatorUsn) {
		this.creatorUsn = creatorUsn;
	}

	public int getRoomID() {
		return roomID;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getCreatorUsn() {
		return creatorUsn;
	}

	/**
	 * Returns 0 for equal times. Any other result is negated, so later rooms come first.
	 */
	@Override
	public int compareTo(DataSocialRoom other) {
		// Decimal strings compare character by character. That matches numeric order only when
		// both values have the same number of digits: "9" against "10" gives 8, negated to -8, so
		// 9 sorts before 10.
		int ret = Long.toString(this.getLastUpdateTime()).compareTo(Long.toString(other.getLastUpdateTime()));
		
		if(ret < 0 || ret > 0 )
		{
			ret *= -1;
		}
		return ret;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public int getPostCount() {
		return postCount;
	}

	public void setPostCount(int postCount) {
		this.postCount = postCount;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChatroomId(String chatRoomId) {
		this.mChatRoomId = chatRoomId;
	}
	
	public String getChatroomId() {
		return mChatRoomId;
	}

	public void setInvitable(boolean invitable) {
		this.invitable = invitable;
	}
	
	public boolean isInvitable() {
		return this.invitable;
	}
}

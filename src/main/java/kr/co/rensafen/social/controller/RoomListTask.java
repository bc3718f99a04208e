/*
 * Loads rooms tied to a post id into the rooms list through SocialRoomLoader, starting at offset 0
 * with the postId key. In refresh it reports 0 or -1 with that list.
 */
package kr.co.rensafen.social.controller;

import java.util.ArrayList;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.ui.data.DataSocialRoom;

class RoomListTask extends BaseNamedItem {
	long postId;
	boolean flag;
	int offset;
	String idKey;
	
	ResultCallback callback;
	
	/**
	 * Created once and passed to the loader, which fills it in place.
	 */
	ArrayList<DataSocialRoom> rooms = new ArrayList<DataSocialRoom>();
	boolean success = false;
	
	
	
	public RoomListTask(long postId, boolean flag, ResultCallback callback) {
		this.idKey = "postId";
		this.offset = 0;
		this.postId = postId;
		this.callback = callback;
		this.flag = flag;
	}

	@Override
	public boolean isEnabled() {
		success = SocialRoomLoader.loadRooms(rooms, postId, idKey, offset, flag);
		return success;
	}
	
	@Override
	public void refresh() {
		if (callback!=null) {
			callback.onResult(success ? 0 : -1, rooms, null);
		}
	}
	

}

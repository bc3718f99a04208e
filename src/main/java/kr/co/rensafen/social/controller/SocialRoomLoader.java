/*
 * Fetches the room list from SocialApi, merges saved room states into the parsed rooms, and passes
 * a non-empty list to ControllerDispatcher and, when update is set, to SocialDataStore before
 * re-sorting stored rooms. Returns false on a fail response, after clearing social cookies, or on
 * any exception, which also resets the latest time to -1.
 */
package kr.co.rensafen.social.controller;

import java.util.ArrayList;

import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;

/**
 * 소셜 기본 방을 로드 해 오는 작업 수행.
 *
 */
class SocialRoomLoader {

	/**
	 * 기본 방 로드 한다.
	 */
	public static boolean loadDefaultRooms() {
		return loadRooms(new ArrayList<DataSocialRoom>(), -1l, "postId", 0, true);
	}
		
	public static boolean loadRooms(ArrayList<DataSocialRoom> listRoom, long updateTime, String order, int roomType, boolean update) {
		String data = null;
		try {
			SocialApi api = SocialApi.getInstance();
			data = api.getRoomList(updateTime, order, roomType);

			if (SocialJsonParser.isFail(data)) {
				SocialApi.clearSocialCookies();
				return false;
			}

			if (data != null) {
				// The parameter is reassigned, so the caller's list is never filled;
				// loadDefaultRooms passes a throwaway list.
				listRoom = SocialJsonParser.parseRoomList(data);
				SocialDataStore.restoreRoomStates(listRoom);
				if (listRoom != null && listRoom.size() > 0) {
					// With no stored latest time (-1), every loaded room is marked as read.
					if (SocialDataStore.getLatestTime() == -1) {
						for (DataSocialRoom meta : listRoom)
							meta.setReadCheck(true);
					}
					
					ControllerDispatcher.submitSocialRooms(listRoom);
				}
				
				if (update)
					SocialDataStore.updateRooms(listRoom);
			}

			SocialDataStore.sortRooms();
		} catch (Exception e) {
			try {
				SocialDataStore.setLatestTime(-1);
				e.printStackTrace();

				return false;
			} catch (Exception ee) {
				return false;
			}
		}
		
		return true;
	}
	
}

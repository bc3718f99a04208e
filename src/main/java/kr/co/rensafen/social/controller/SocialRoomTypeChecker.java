/*
 * Reports whether a post's state or a room's type equals 9. The object is either passed in or
 * looked up by id in SocialDataStore; when the lookup finds nothing, the result is false.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;

public class SocialRoomTypeChecker {

	public static boolean isDeleted(SocialPost post) {
		return post.getState() == 9;
	}
	
	public static boolean isDeletedById(int postId) {
		SocialPost post = SocialDataStore.getSearchResult(postId);
		return post != null && post.getState() == 9;
	}
	
	public static boolean isRoomDeleted(DataSocialRoom room) {
		return room.getRoomType() == 9;
	}
	
	public static boolean isRoomDeletedById(int id) {
		DataSocialRoom room = SocialDataStore.getOpenRoom(id);
		return room != null && room.getRoomType() == 9;
	}
	
}

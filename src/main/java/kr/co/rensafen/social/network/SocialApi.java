/*
 * Single entry point for the social server's requests; each method returns the raw response
 * string, and a few return a parsed value. Most methods follow one pattern: when tcpEnabled is set
 * they ask MoimApi first, and only if that returns null do they send the matching request through
 * SocialHttpClient. The remaining methods go to SocialHttpClient directly. The object is a
 * process-wide singleton; init loads the HTTP client's cookie, and release drops the instance
 * together with the HTTP client and MoimApi state.
 */
package kr.co.rensafen.social.network;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.social.ui.data.DataSocialReply;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialPost;

import org.json.JSONObject;

public class SocialApi 
{
	/**
	 * volatile, so a thread that sees a non-null instance in the unlocked check also sees it fully
	 * constructed.
	 */
	private static volatile SocialApi instance = null;
	/**
	 * Decides whether MoimApi is tried before SocialHttpClient. It starts false on every new
	 * instance, including one created after release.
	 */
	private boolean tcpEnabled = false;

	/**
	 * Call before requests that depend on the saved cookie. clearSocialCookies runs it again after
	 * removing the stored cookie entries.
	 */
	public void init(Context context)
	{
		SocialHttpClient.getInstance().loadCookie(context);
	}

	public static SocialApi getInstance()
	{
		// The outer check skips locking once the instance exists. The inner check stops two
		// threads that both saw null from each creating an instance.
		if( instance == null ) {
			synchronized( SocialApi.class ) {
				if( instance == null ) {
					instance = new SocialApi();
				}
			}
		}
		return instance;
	}

	/**
	 * After release, the next getInstance builds a fresh object with tcpEnabled false, while
	 * callers that kept the old reference go on using it. The HTTP client reset and the MoimApi
	 * release happen outside the lock.
	 */
	public static void release()
	{
		synchronized( SocialApi.class ) {
			instance = null;
		}
		SocialHttpClient.getInstance().reset();
		MoimApi.getInstance().release();
		
	}
	
	/**
	 * sync is a bit set: bit 1 cancels the current HTTP request and bit 2 disconnects MoimApi. So
	 * 3 does both, 0 does nothing, and other bits are ignored.
	 */
	public void syncCaches(int sync) 
	{
		if ((sync & 1) != 0) {
			SocialHttpClient.getInstance().cancelRequest();
		}
		if ((sync & 2) != 0) {
			MoimApi.getInstance().disconnect();
		}
	}
	
	/**
	 * These getters delegate straight to SocialHttpClient and are named after the requests they
	 * call.
	 */
	public String getVersion() {
		return SocialHttpClient.getInstance().getVersion();
	}

	/**
	 * The language is the code of the app context's current locale, for example "ko" for a Korean
	 * locale. A blank code is replaced by "en" before the request.
	 */
	public String getLastNotice() {
		String language = SessionManager.getContext().getResources().getConfiguration().locale
				.getLanguage();
		if (org.apache.commons.lang3.StringUtils.isBlank(language)) {
			language = "en";
		}
		return SocialHttpClient.getInstance().getLastNotice(language);
	}

	public String checkUserId() {
		return SocialHttpClient.getInstance().checkUserId();
	}

	public String updateVersion() {
		return SocialHttpClient.getInstance().updateVersion();
	}

	public String getAgreeTerms() {
		return SocialHttpClient.getInstance().getAgreeTerms();
	}

	public String setAgreeTerms(boolean agree) {
		return SocialHttpClient.getInstance().setAgreeTerms(agree);
	}

	public String processUserId(String userId, String availSearch, String type) {
		return SocialHttpClient.getInstance().processUserId(userId, availSearch, type);
	}

	public String searchUserId(String userId) {
		return SocialHttpClient.getInstance().searchUserId(userId);
	}

	// TCP first when enabled, HTTP as fallback
	public String getBadgeNew() {
		String url = null;
		// MoimApi.getDefaultResponse is the TCP call for the badge request.
		if (tcpEnabled) url = MoimApi.getInstance().getDefaultResponse();
		// Only null triggers the fallback, so an empty string from MoimApi is returned as the
		// answer. The same holds for every TCP-then-HTTP method below.
		if (url == null) url = SocialHttpClient.getInstance().getBadgeNew();
		return url;
	}

	public String getRoomList(long fromTime, String order, int d_pcount) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getRoomList(fromTime, order, d_pcount);
		if (url == null) url = SocialHttpClient.getInstance().getRoomList(
				fromTime, order, d_pcount);
		return url;
	}

	public String getRoomInfo(String usn, int roomId) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getRoomInfo(usn, roomId);
		if (url == null) url = SocialHttpClient.getInstance().getRoomInfo(
				usn, roomId);
		return url;
	}

	public String getPostList(int roomId, int count, String orderby,
			String order, int lastId, long lastTime, int postType,
			int d_rcount, int d_lcount) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getPostList(roomId, count,
				orderby, order, lastId, lastTime, postType, d_rcount,
				d_lcount);
		// Both log lines run whenever the HTTP path is taken, including when TCP is disabled, and
		// the second one prints the whole HTTP response.
		if (url == null) {
			DebugLog.error("SOCIAL", "tcp error");
			url = SocialHttpClient.getInstance().getPostList(roomId, count,
					orderby, order, lastId, lastTime, postType, d_rcount,
					d_lcount);
			DebugLog.error("SOCIAL", "http :  " + url);
		}

		return url;
	}
	
	/**
	 * searchPost, like the other methods that call SocialHttpClient alone, never looks at
	 * tcpEnabled.
	 */
	public String searchPost(int roomId, String content, int start, int rows,
			int mine) {
		return SocialHttpClient.getInstance().searchPost(roomId, content, start,
				rows, mine);
	}

	public String getMyPostList(int d_roomId, int count, int lastId) {
		return SocialHttpClient.getInstance().getMyPostList(d_roomId, count, lastId);
	}

	/**
	 * The mediaTypes array goes to whichever path runs. lastId and lastTime are longs here, unlike
	 * the int lastId of getPostList.
	 */
	public String getPostMediaList(int roomId, int[] mediaTypes, int count, long lastId,
			long lastTime, String orderby, String order) {
		String url = null;
		if (tcpEnabled)
			url = MoimApi.getInstance().getMediaList(roomId, mediaTypes, count, lastId,
					lastTime, orderby, order);
		if (url == null)
			url = SocialHttpClient.getInstance().getPostMediaList(roomId,
					mediaTypes, count, lastId, lastTime, orderby, order);
		return url;
	}

	public String findPost(int roomId, int postId, int d_lcount) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().findPost(roomId, postId, d_lcount);
		if (url == null) url = SocialHttpClient.getInstance().findPost(roomId,
				postId, d_lcount);
		return url;
	}

	public String createRoom(DataSocialRoom room) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().createRoom(room);
		if (url == null) url = SocialHttpClient.getInstance().createRoom(room);
		return url;
	}

	/**
	 * HTTP only: the room object and the new name, description, invitation flag and media go to
	 * SocialHttpClient.updateRoom.
	 */
	public String updateRoom(DataSocialRoom room, String name,
			String description, int defaultInvitation, String media, int mediaType) {
		return SocialHttpClient.getInstance().updateRoom(room, name, description,
				defaultInvitation, media, mediaType);
	}

	/**
	 * url is still null at the check, so this always goes to SocialHttpClient and never to
	 * MoimApi. getClubReplyList below works the same way.
	 */
	public String addRoomUsers(List<?> list, List<?> roomIds) {
		String url = null;
		if (url == null)
			url = SocialHttpClient.getInstance().addRoomUsers(list, roomIds);

		return url;
	}

	public String deleteRoomUser(String name, String usn, int roomId) {
		String url = null;
		// The TCP path uses MoimApi.deleteUsers with the same three arguments.
		if (tcpEnabled) url = MoimApi.getInstance().deleteUsers(name, usn,
				roomId);
		if (url == null) url = SocialHttpClient.getInstance().deleteRoomUser(
				name, usn, roomId);
		return url;
	}

	public String getClubReplyList(int postId, long fromId, long lastId, int count) {
		String url = null;
		if (url == null)
			url = SocialHttpClient.getInstance().getClubReplyList(postId,
					fromId, lastId, count);

		return url;
	}

	public String getUserList(int roomId) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getUserList(roomId);
		if (url == null) url = SocialHttpClient.getInstance().getUserList(roomId);
		return url;
	}

	public String writePost(Integer[] array_roomId, SocialPost post, boolean isPush) {
		String url = null;
		// On the TCP path the post is created by MoimApi.createPost with the same room id array
		// and push flag.
		if (tcpEnabled) url = MoimApi.getInstance().createPost(array_roomId, post,
				isPush);
		if (url == null) url = SocialHttpClient.getInstance().writePost(
				array_roomId, post, isPush);
		return url;
	}

	public String updatePost(SocialPost post) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().updatePost(post);
		if (url == null) url = SocialHttpClient.getInstance().updatePost(post);
		return url;
	}

	public String updateReply(DataSocialReply reply) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().updateReply(reply);
		if (url == null) url = SocialHttpClient.getInstance().updateReply(reply);
		return url;
	}

	public String deleteReply(int postId, long replyId) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().deleteReply(postId, replyId);
		if (url == null) url = SocialHttpClient.getInstance().deleteReply(postId,
				replyId);

		return url;
	}

	public String deletePost(int postId) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().deletePost(postId);
		if (url == null) url = SocialHttpClient.getInstance().deletePost(
				postId);
		return url;
	}

	public String writeReply(int roomId, DataSocialReply reply,
			boolean toNotify) {
		String url = null;
		// The TCP path uses MoimApi.postReply.
		if (tcpEnabled) url = MoimApi.getInstance()
				.postReply(roomId, reply, toNotify);
		if (url == null) url = SocialHttpClient.getInstance().writeReply(roomId,
				reply, toNotify);
		return url;
	}

	public String acceptInvite(int roomId, String contents) {
		String url = SocialHttpClient.getInstance().acceptInvite(roomId, contents);
		return url;
	}

	public String getLikePeopleList(int roomId, int postId, int d_count, int d_lastId) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getLikePeopleList(roomId,
				postId, d_count, d_lastId);
		if (url == null) url = SocialHttpClient.getInstance().getLikePeopleList(
				roomId, postId, d_count, d_lastId);
		return url;
	}

	public String getNameList(int roomId, long d_fromId) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getNameList(roomId, d_fromId);
		if (url == null) url = SocialHttpClient.getInstance().getNameList(
				roomId, d_fromId);
		return url;
	}

	public String likePost(int postId, int type) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().likePost(postId, type);
		if (url == null) url = SocialHttpClient.getInstance().likePost(postId,
				type);
		return url;
	}

	public String getInviteRoomList(String usn, String inviter) {
		String url = null;
		// The TCP path uses MoimApi.getInvitedRoomList.
		if (tcpEnabled) url = MoimApi.getInstance().getInvitedRoomList(usn,
				inviter);
		if (url == null) url = SocialHttpClient.getInstance().getInviteRoomList(
				usn, inviter);
		return url;
	}

	public String changeChief(int roomId, String phoneNumber, String changePhone,
			String notiContents) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().changeChief(roomId, phoneNumber,
				changePhone, notiContents);
		if (url == null) url = SocialHttpClient.getInstance().changeChief(
				roomId, phoneNumber, changePhone, notiContents);
		return url;
	}

	public String updatePrivilege(int roomId, String targetPN, String privilege,
			String contents) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().updatePrivilege(roomId, targetPN,
				privilege, contents);
		if (url == null) url = SocialHttpClient.getInstance()
				.updatePrivilege(roomId, targetPN, privilege, contents);
		return url;
	}

	/**
	 * Returns null when the response is null or empty. A return code of -10000 is raised as
	 * NetworkConnectionException before any parsing. Otherwise the parsed privilege gets its room
	 * id set from the roomId argument, not from the response.
	 */
	public DataSocialPrivilege getPrivilege(int roomId, String targetPN)
			throws NetworkConnectionException {
		String url = null;
		DataSocialPrivilege privilege = null;

		if (tcpEnabled) url = MoimApi.getInstance().getPrivilege(roomId, targetPN);
		if (url == null) url = SocialHttpClient.getInstance().getPrivilege(roomId,
				targetPN);

		if (url != null && !url.equals("")) {
			if (SocialJsonParser.parseReturnCode(url) == -10000) {
				throw new NetworkConnectionException();
			}
			privilege = SocialJsonParser.parsePrivilege(url);
			privilege.setSocialRoomId(roomId);
		}

		return privilege;
	}
	/**
	 * The invitation calls from here down to getInvitation go to SocialHttpClient only.
	 */
	public String checkInvitation() {
		return SocialHttpClient.getInstance().checkInvitation();
	}

	public String inviteMoimUser(int roomId, String invitee) {
		return SocialHttpClient.getInstance().inviteMoimUser(roomId, invitee);
	}

	public String getInvitation(String uuid) {
		return SocialHttpClient.getInstance().getInvitation(uuid);
	}

	public String reportPost(int roomId, int postId, int reportType, String reportMemo) {
		return SocialHttpClient.getInstance().reportPost(roomId, postId, reportType,
				reportMemo);
	}

	/**
	 * Returns true only when the response parses as JSON and its retCode is 0. A null or malformed
	 * response, or a missing retCode, is caught, printed and reported as false.
	 */
	public boolean deleteProfileImg() {
		String response = SocialHttpClient.getInstance().deleteProfileImg();
		boolean ret = false;
		try {
			JSONObject json = new JSONObject(response);
			ret = (json.getInt("retCode") == 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Returns the url field of the JSON response, or null when the response does not parse or has
	 * no url.
	 */
	public String getInviteLink() {
		String response = SocialHttpClient.getInstance().getInviteLink();
		String ret = null;
		try {
			JSONObject json = new JSONObject(response);
			ret = json.getString("url");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public String getGroupInfo() {
		return SocialHttpClient.getInstance().getGroupInfo();
	}
	
	/**
	 * stickerType is a char and enableShare is a String; all eleven values go to
	 * SocialHttpClient.addSticker in the same order.
	 */
	public String addSticker(String uuid, String fileName, String checksum, int fileType,
			char stickerType, int frameCount, int effectCount, int loopCount, String description, String lang,
			String enableShare) {
		return SocialHttpClient.getInstance().addSticker(uuid, fileName, checksum,
				fileType, stickerType, frameCount, effectCount, loopCount, description, lang, enableShare);
	}
	
	/**
	 * The sticker and stamp methods from here down to downloadSticker call SocialHttpClient only,
	 * with no TCP path.
	 */
	public String getStickerList(int lastId, int count, String lang) {
		return SocialHttpClient.getInstance().getStickerList(lastId, count, lang);
	}

	public String viewSticker(int stickerId) {
		return SocialHttpClient.getInstance().viewSticker(stickerId);
	}

	public String rentalSticker(int stickerId) {
		return SocialHttpClient.getInstance().rentalSticker(stickerId);
	}

	public String deleteSticker(int stickerId) {
		return SocialHttpClient.getInstance().deleteSticker(stickerId);
	}

	public String getStickerLastUpdateTime() {
		return SocialHttpClient.getInstance().getStickerLastUpdateTime();
	}

	public String getStampCategory(String language) {
		return SocialHttpClient.getInstance().getStampCategory(language);
	}

	public String getStampLastUpdateDate(String language) {
		return SocialHttpClient.getInstance().getStampLastUpdateDate(language);
	}

	public String getStampInfo(String language, int categoryId, int pageNumber) {
		return SocialHttpClient.getInstance().getStampInfo(language, categoryId, pageNumber);
	}

	public String downloadSticker(String language, String fileName) {
		return SocialHttpClient.getInstance().downloadSticker(language, fileName);
	}

	/**
	 * The TCP path here uses MoimApi.getRoomTitle with the same two arguments.
	 */
	public String sendBrandMessage(String roomUsn, String text) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getRoomTitle(roomUsn, text);
		if (url == null) url = SocialHttpClient.getInstance().sendBrandMessage(
				roomUsn, text);
		return url;
	}

	public String getBrandMessageList(String roomUsn, long timeMilli, String usn) {
		String url = null;
		// getRoomHistory is also the TCP call behind getClickToChatMessages.
		if (tcpEnabled) url = MoimApi.getInstance().getRoomHistory(roomUsn, timeMilli,
				usn);
		if (url == null) url = SocialHttpClient.getInstance().getBrandMessageList(
				roomUsn, timeMilli, usn);
		return url;
	}

	public String getBrandRoomUser(String roomUsn) {
		String url = null;
		// The TCP path uses MoimApi.getRoomKey.
		if (tcpEnabled) url = MoimApi.getInstance().getRoomKey(roomUsn);
		if (url == null) url = SocialHttpClient.getInstance().getBrandRoomUser(
				roomUsn);
		return url;
	}

	public String updateBrandRoomUser(String roomUsn, String name, String phone,
			String email) {
		String url = null;
		// The TCP path uses MoimApi.getRoomExtra, given the same name, phone and email.
		if (tcpEnabled) url = MoimApi.getInstance().getRoomExtra(roomUsn, name,
				phone, email);
		if (url == null) url = SocialHttpClient.getInstance()
				.updateBrandRoomUser(roomUsn, name, phone, email);
		return url;
	}

	public String getGroupChatList() {
		String url = null;
		// The TCP path uses MoimApi.getRoomCount, which takes no arguments.
		if (tcpEnabled) url = MoimApi.getInstance().getRoomCount();
		if (url == null) url = SocialHttpClient.getInstance().getGroupChatList();
		return url;
	}

	/**
	 * Differs from getMemberGroupChatListByRoom only in the boolean passed: false here, true there.
	 */
	public String getGroupChatListByRoom(String roomId) {
		return SocialHttpClient.getInstance().getGroupChatListByRoom(roomId,
				false);
	}

	public String getMemberGroupChatListByRoom(String roomId) {
		return SocialHttpClient.getInstance()
				.getGroupChatListByRoom(roomId, true);
	}

	public String openClickToChatRoom() {
		String url = null;
		// The TCP path uses MoimApi.getRoomOwner.
		if (tcpEnabled) url = MoimApi.getInstance().getRoomOwner();
		if (url == null) url = SocialHttpClient.getInstance().openClickToChatRoom();
		return url;
	}

	public String getClickToChatRoom() {
		String url = null;
		// The TCP path uses MoimApi.getRoomState.
		if (tcpEnabled) url = MoimApi.getInstance().getRoomState();
		if (url == null) url = SocialHttpClient.getInstance().getClickToChatRoom();
		return url;
	}

	public String updateClickToChatOn(int isOn) {
		String url = null;
		// isOn is passed unchanged to MoimApi.getRoomMembers on the TCP path.
		if (tcpEnabled) url = MoimApi.getInstance().getRoomMembers(isOn);
		if (url == null) url = SocialHttpClient.getInstance().updateClickToChatOn(
				isOn);
		return url;
	}

	public String renewClickToChatUrl() {
		String url = null;
		// The TCP path uses MoimApi.getRoomSettings.
		if (tcpEnabled) url = MoimApi.getInstance().getRoomSettings();
		if (url == null) url = SocialHttpClient.getInstance().renewClickToChatUrl();
		return url;
	}

	/**
	 * Both branches call SocialHttpClient. With tcpEnabled set the request is sent once, and it is
	 * sent a second time only if the first call returns null.
	 */
	public String updateClickToChatBreak(int isUsingBreaktime, int startHour, int startMinute, int endHour, int endMinute) {
		String url = null;
		if (tcpEnabled) url = SocialHttpClient.getInstance()
				.updateClickToChatBreak(isUsingBreaktime, startHour, startMinute, endHour, endMinute);
		if (url == null) url = SocialHttpClient.getInstance()
				.updateClickToChatBreak(isUsingBreaktime, startHour, startMinute, endHour, endMinute);
		return url;
	}

	public String sendClickToChatMessage(String userUsn, String body) {
		String url = null;
		// The TCP path uses MoimApi.getRoomPhoto.
		if (tcpEnabled) url = MoimApi.getInstance().getRoomPhoto(userUsn, body);
		if (url == null) url = SocialHttpClient.getInstance().sendClickToChatMessage(
				userUsn, body);
		return url;
	}

	public String getClickToChatMessages(String userUsn, long fromMilliTime, String fromUsn) {
		String url = null;
		// userUsn, fromMilliTime and fromUsn become MoimApi.getRoomHistory's three arguments in
		// order, as in getBrandMessageList.
		if (tcpEnabled) url = MoimApi.getInstance().getRoomHistory(userUsn, fromMilliTime,
				fromUsn);
		if (url == null) url = SocialHttpClient.getInstance().getClickToChatMessages(
				userUsn, fromMilliTime, fromUsn);
		return url;
	}

	/**
	 * The TCP path uses MoimApi.getRoomBadge. An UnsupportedEncodingException from the HTTP call
	 * is printed, and the method then returns null.
	 */
	public String getRoomChatList() {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getRoomBadge();
		if (url == null) try {
			url = SocialHttpClient.getInstance().getRoomChatList();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	public String reportSpam(String pn, String roomId, String roomType,
			int memCount, String reportType) {

		return SocialHttpClient.getInstance().reportSpam(pn, roomId, roomType,
				memCount, reportType);
	}
	
	/**
	 * Removes the stored cookie and its time entry, then runs init on the shared instance,
	 * creating a new one if release left none.
	 */
	public static void clearSocialCookies()
	{
		PrefManager.getInstance().remove(SessionManager.getContext(), "Social.cookie");
		PrefManager.getInstance().remove(SessionManager.getContext(), "Social.cookieTime");
		
		SocialApi.getInstance().init(SessionManager.getContext());
	}
}

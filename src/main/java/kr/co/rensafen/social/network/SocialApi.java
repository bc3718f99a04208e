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

/**
 * Facade over the social endpoints; each method returns the raw response string. Where tcpEnabled
 * is checked, MoimApi is tried first and a null result falls back to SocialHttpClient. tcpEnabled
 * is never set to true in this class, so every call takes the HTTP path.
 */
public class SocialApi 
{
	private static volatile SocialApi instance = null;
	private boolean tcpEnabled = false;

	/**
	 * Loads the stored cookie into the HTTP client. clearSocialCookies calls this again after
	 * removing the stored values.
	 */
	public void init(Context context)
	{
		SocialHttpClient.getInstance().loadCookie(context);
	}

	/**
	 * Double-checked locking: the volatile field makes a fully built instance visible to other
	 * threads.
	 */
	public static SocialApi getInstance()
	{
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
	 * Drops the singleton, then resets the HTTP client and releases MoimApi. The next getInstance
	 * builds a fresh SocialApi that has not had init called.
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
	 * sync is a bit mask: bit 1 cancels the pending HTTP request and bit 2 disconnects MoimApi. 3
	 * does both and 0 does nothing.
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
	 * These getters delegate straight to SocialHttpClient. Their names differ from the requests
	 * they call, so check the callee before reusing one.
	 */
	public String getBaseUrl() {
		return SocialHttpClient.getInstance().getVersion();
	}

	/**
	 * The device locale's language code is the argument; it is replaced by "en" when the check on
	 * it holds.
	 */
	public String getLocalizedBaseUrl() {
		String language = SessionManager.getContext().getResources().getConfiguration().locale
				.getLanguage();
		if (org.apache.commons.lang3.StringUtils.isBlank(language)) {
			language = "en";
		}
		return SocialHttpClient.getInstance().getLastNotice(language);
	}

	public String getStatusUrl() {
		return SocialHttpClient.getInstance().checkUserId();
	}

	public String getNoticeUrl() {
		return SocialHttpClient.getInstance().updateVersion();
	}

	public String getTermsUrl() {
		return SocialHttpClient.getInstance().getAgreeTerms();
	}

	public String getUrlWithFlag(boolean flag) {
		return SocialHttpClient.getInstance().setAgreeTerms(flag);
	}

	public String getUrlWithParams3(String val0, String val1, String val2) {
		return SocialHttpClient.getInstance().processUserId(val0, val1, val2);
	}

	public String getUrlForPath(String path) {
		return SocialHttpClient.getInstance().searchUserId(path);
	}

	// TCP first when enabled, HTTP as fallback
	public String getSocialUrl() {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getDefaultResponse();
		// Only null triggers the fallback. An empty string from MoimApi is returned as is.
		if (url == null) url = SocialHttpClient.getInstance().getBadgeNew();
		return url;
	}

	public String getUrlForRoom(long ts, String val0, int val1) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getRoomList(ts, val0, val1);
		if (url == null) url = SocialHttpClient.getInstance().getRoomList(
				ts, val0, val1);
		return url;
	}

	public String getUrlForUser(String val0, int val1) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getRoomInfo(val0, val1);
		if (url == null) url = SocialHttpClient.getInstance().getRoomInfo(
				val0, val1);
		return url;
	}

	/**
	 * The HTTP branch always logs "tcp error" and the HTTP result at error level, even when TCP
	 * was not tried.
	 */
	public String createRoomUrl(int roomId, int userId, String title,
			String intro, int category, long syncRequestUrl, int oldLabelId,
			int labelId, int maxMember) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getPostList(roomId, userId,
				title, intro, category, syncRequestUrl, oldLabelId, labelId,
				maxMember);
		if (url == null) {
			DebugLog.error("SOCIAL", "tcp error");
			url = SocialHttpClient.getInstance().getPostList(roomId, userId,
					title, intro, category, syncRequestUrl, oldLabelId, labelId,
					maxMember);
			DebugLog.error("SOCIAL", "http :  " + url);
		}

		return url;
	}
	
	/**
	 * HTTP only; there is no TCP path.
	 */
	public String getRoomListUrl(int val0, String val1, int val2, int val3,
			int val4) {
		return SocialHttpClient.getInstance().searchPost(val0, val1, val2,
				val3, val4);
	}

	public String getFeedUrl(int val0, int val1, int val2) {
		return SocialHttpClient.getInstance().getMyPostList(val0, val1, val2);
	}

	public String getMultiUserUrl(int val0, int[] val1, int val2, long val3,
			long val4, String val5, String val6) {
		String url = null;
		if (tcpEnabled)
			url = MoimApi.getInstance().getMediaList(val0, val1, val2, val3,
					val4, val5, val6);
		if (url == null)
			url = SocialHttpClient.getInstance().getPostMediaList(val0,
					val1, val2, val3, val4, val5, val6);
		return url;
	}

	public String getUrlByIds3(int val0, int val1, int val2) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().findPost(val0, val1, val2);
		if (url == null) url = SocialHttpClient.getInstance().findPost(val0,
				val1, val2);
		return url;
	}

	public String getRoomUrl(DataSocialRoom val0) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().createRoom(val0);
		if (url == null) url = SocialHttpClient.getInstance().createRoom(val0);
		return url;
	}

	public String getRoomCreateUrl(DataSocialRoom val0, String val1,
			String val2, int val3, String val4, int val5) {
		return SocialHttpClient.getInstance().updateRoom(val0, val1, val2,
				val3, val4, val5);
	}

	/**
	 * Always goes to HTTP; there is no TCP path.
	 */
	public String getBulkUrl(List<?> val0, List<?> val1) {
		String url = null;
		if (url == null)
			url = SocialHttpClient.getInstance().addRoomUsers(val0, val1);

		return url;
	}

	public String getUrlByNameAndType(String val0, String val1, int val2) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().deleteUsers(val0, val1,
				val2);
		if (url == null) url = SocialHttpClient.getInstance().deleteRoomUser(
				val0, val1, val2);
		return url;
	}

	/**
	 * Always goes to HTTP; there is no TCP path.
	 */
	public String getTimeRangeUrl(int val0, long val1, long val2, int val3) {
		String url = null;
		if (url == null)
			url = SocialHttpClient.getInstance().getClubReplyList(val0,
					val1, val2, val3);

		return url;
	}

	public String getUrlById(int val0) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getUserList(val0);
		if (url == null) url = SocialHttpClient.getInstance().getUserList(val0);
		return url;
	}

	public String getMembersUrl(Integer[] val0, SocialPost post, boolean val2) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().createPost(val0, post,
				val2);
		if (url == null) url = SocialHttpClient.getInstance().writePost(
				val0, post, val2);
		return url;
	}

	public String getGroupUrl(SocialPost post) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().updatePost(post);
		if (url == null) url = SocialHttpClient.getInstance().updatePost(post);
		return url;
	}

	public String getReplyUrl(DataSocialReply val0) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().updateReply(val0);
		if (url == null) url = SocialHttpClient.getInstance().updateReply(val0);
		return url;
	}

	public String getUrlByIdAndTime(int val0, long val1) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().deleteReply(val0, val1);
		if (url == null) url = SocialHttpClient.getInstance().deleteReply(val0,
				val1);

		return url;
	}

	public String getRoomStatusUrl(int roomId) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().deletePost(roomId);
		if (url == null) url = SocialHttpClient.getInstance().deletePost(
				roomId);
		return url;
	}

	public String getReplyStatusUrl(int val0, DataSocialReply val1,
			boolean val2) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance()
				.postReply(val0, val1, val2);
		if (url == null) url = SocialHttpClient.getInstance().writeReply(val0,
				val1, val2);
		return url;
	}

	/**
	 * HTTP only; there is no TCP path.
	 */
	public String getUrlByIdAndKey(int val0, String val1) {
		String url = SocialHttpClient.getInstance().acceptInvite(val0, val1);
		return url;
	}

	public String getUrlByFourIds(int val0, int val1, int val2, int val3) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getLikePeopleList(val0,
				val1, val2, val3);
		if (url == null) url = SocialHttpClient.getInstance().getLikePeopleList(
				val0, val1, val2, val3);
		return url;
	}

	public String getUrlByIdTime(int val0, long val1) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getNameList(val0, val1);
		if (url == null) url = SocialHttpClient.getInstance().getNameList(
				val0, val1);
		return url;
	}

	public String getUrlByTwoIds(int val0, int val1) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().likePost(val0, val1);
		if (url == null) url = SocialHttpClient.getInstance().likePost(val0,
				val1);
		return url;
	}

	public String getUrlByStrings(String val0, String val1) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getInvitedRoomList(val0,
				val1);
		if (url == null) url = SocialHttpClient.getInstance().getInviteRoomList(
				val0, val1);
		return url;
	}

	public String getUrlByIdStrings(int val0, String val1, String val2,
			String val3) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().changeChief(val0, val1,
				val2, val3);
		if (url == null) url = SocialHttpClient.getInstance().changeChief(
				val0, val1, val2, val3);
		return url;
	}

	public String getAltUrlByIdStrings(int val0, String val1, String val2,
			String val3) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().updatePrivilege(val0, val1,
				val2, val3);
		if (url == null) url = SocialHttpClient.getInstance()
				.updatePrivilege(val0, val1, val2, val3);
		return url;
	}

	/**
	 * Returns null for a null or empty response. Return code -10000 raises
	 * NetworkConnectionException instead of parsing. A parsed privilege is tagged with the
	 * requested room id.
	 */
	public DataSocialPrivilege getPrivilege(int val0, String val1)
			throws NetworkConnectionException {
		String url = null;
		DataSocialPrivilege privilege = null;

		if (tcpEnabled) url = MoimApi.getInstance().getPrivilege(val0, val1);
		if (url == null) url = SocialHttpClient.getInstance().getPrivilege(val0,
				val1);

		if (url != null && !url.equals("")) {
			if (SocialJsonParser.parseReturnCode(url) == -10000) {
				throw new NetworkConnectionException();
			}
			privilege = SocialJsonParser.parsePrivilege(url);
			privilege.setSocialRoomId(val0);
		}

		return privilege;
	}
	public String getMainUrl() {
		return SocialHttpClient.getInstance().checkInvitation();
	}

	public String getUrlByIdString(int val0, String val1) {
		return SocialHttpClient.getInstance().inviteMoimUser(val0, val1);
	}

	public String getUrlByString(String val0) {
		return SocialHttpClient.getInstance().getInvitation(val0);
	}

	public String getUrlByMixed(int val0, int val1, int val2, String val3) {
		return SocialHttpClient.getInstance().reportPost(val0, val1, val2,
				val3);
	}

	/**
	 * Calls deleteProfileImg and returns true only for retCode 0. Unparsable JSON or a missing
	 * retCode yields false, and the exception is printed.
	 */
	public boolean isSuccessResponse() {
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
	 * Returns the "url" field of the invite link response. Returns null when that field is absent
	 * or the body is not JSON.
	 */
	public String getRedirectUrl() {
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

	public String getCheckUrl() {
		return SocialHttpClient.getInstance().getGroupInfo();
	}
	
	public String getComplexUrl(String uuid, String val1, String val2, int val3,
			char val4, int val5, int val6, int val7, String val8, String val9,
			String val10) {
		return SocialHttpClient.getInstance().addSticker(uuid, val1, val2,
				val3, val4, val5, val6, val7, val8, val9, val10);
	}
	
	public String getUrlByIntsString(int val0, int val1, String val2) {
		return SocialHttpClient.getInstance().getStickerList(val0, val1, val2);
	}

	public String getRoomUrlById(int id) {
		return SocialHttpClient.getInstance().viewSticker(id);
	}

	public String getUrlE(int val0) {
		return SocialHttpClient.getInstance().rentalSticker(val0);
	}

	public String getUrlF(int val0) {
		return SocialHttpClient.getInstance().deleteSticker(val0);
	}

	public String getDefaultUrl() {
		return SocialHttpClient.getInstance().getStickerLastUpdateTime();
	}

	public String getUrlByName(String val0) {
		return SocialHttpClient.getInstance().getStampCategory(val0);
	}

	public String getUrlByNameAlt(String val0) {
		return SocialHttpClient.getInstance().getStampLastUpdateDate(val0);
	}

	public String getUrlPaged(String val0, int val1, int val2) {
		return SocialHttpClient.getInstance().getStampInfo(val0, val1, val2);
	}

	public String getUrlByPair(String val0, String val1) {
		return SocialHttpClient.getInstance().downloadSticker(val0, val1);
	}

	/**
	 * The TCP and HTTP branches call differently named requests (getRoomTitle and
	 * sendBrandMessage), and the caller gets whichever answered. The paired methods below follow
	 * the same pattern.
	 */
	public String getUrlPairAlt(String val0, String val1) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getRoomTitle(val0, val1);
		if (url == null) url = SocialHttpClient.getInstance().sendBrandMessage(
				val0, val1);
		return url;
	}

	public String getUrlWithTime(String val0, long val1, String val2) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getRoomHistory(val0, val1,
				val2);
		if (url == null) url = SocialHttpClient.getInstance().getBrandMessageList(
				val0, val1, val2);
		return url;
	}

	public String getUrlE2(String val0) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getRoomKey(val0);
		if (url == null) url = SocialHttpClient.getInstance().getBrandRoomUser(
				val0);
		return url;
	}

	public String getUrlFourStrings(String val0, String val1, String val2,
			String val3) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getRoomExtra(val0, val1,
				val2, val3);
		if (url == null) url = SocialHttpClient.getInstance()
				.updateBrandRoomUser(val0, val1, val2, val3);
		return url;
	}

	public String getCachedUrl() {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getRoomCount();
		if (url == null) url = SocialHttpClient.getInstance().getGroupChatList();
		return url;
	}

	/**
	 * Differs from getUrlWithCache only in the boolean passed: false here, true there.
	 */
	public String getUrlNoCache(String val0) {
		return SocialHttpClient.getInstance().getGroupChatListByRoom(val0,
				false);
	}

	public String getUrlWithCache(String val0) {
		return SocialHttpClient.getInstance()
				.getGroupChatListByRoom(val0, true);
	}

	public String getAltBaseUrl() {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getRoomOwner();
		if (url == null) url = SocialHttpClient.getInstance().openClickToChatRoom();
		return url;
	}

	public String getFallbackUrl() {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getRoomState();
		if (url == null) url = SocialHttpClient.getInstance().getClickToChatRoom();
		return url;
	}

	public String getUrlG(int val0) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getRoomMembers(val0);
		if (url == null) url = SocialHttpClient.getInstance().updateClickToChatOn(
				val0);
		return url;
	}

	public String getStatusBaseUrl() {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getRoomSettings();
		if (url == null) url = SocialHttpClient.getInstance().renewClickToChatUrl();
		return url;
	}

	public String getUrlFiveIds(int val0, int val1, int val2, int val3, int val4) {
		String url = null;
		if (tcpEnabled) url = SocialHttpClient.getInstance()
				.updateClickToChatBreak(val0, val1, val2, val3, val4);
		if (url == null) url = SocialHttpClient.getInstance()
				.updateClickToChatBreak(val0, val1, val2, val3, val4);
		return url;
	}

	public String getUrlDPair(String val0, String val1) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getRoomPhoto(val0, val1);
		if (url == null) url = SocialHttpClient.getInstance().sendClickToChatMessage(
				val0, val1);
		return url;
	}

	public String getUrlWithTimeAlt(String val0, long val1, String val2) {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getRoomHistory(val0, val1,
				val2);
		if (url == null) url = SocialHttpClient.getInstance().getClickToChatMessages(
				val0, val1, val2);
		return url;
	}

	/**
	 * An UnsupportedEncodingException from the HTTP call is printed, and null is returned.
	 */
	public String getSessionUrl() {
		String url = null;
		if (tcpEnabled) url = MoimApi.getInstance().getRoomBadge();
		if (url == null) try {
			url = SocialHttpClient.getInstance().getRoomChatList();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	public String getUrlWithLabel(String val0, String val1, String val2,
			int val3, String val4) {

		return SocialHttpClient.getInstance().reportSpam(val0, val1, val2,
				val3, val4);
	}
	
	/**
	 * Removes both stored cookie preferences, then calls init again on the singleton.
	 */
	public static void clearSocialCookies()
	{
		PrefManager.getInstance().remove(SessionManager.getContext(), "Social.cookie");
		PrefManager.getInstance().remove(SessionManager.getContext(), "Social.cookieTime");
		
		SocialApi.getInstance().init(SessionManager.getContext());
	}
}

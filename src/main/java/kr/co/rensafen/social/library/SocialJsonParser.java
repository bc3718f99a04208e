/*
 * Converts JSON text from the social server into model objects: posts, rooms, members, replies,
 * like lists, privileges, file box entries, sticker pages, invitations and event statistics. Most
 * methods catch JSONException, print the trace and return null, a partly filled object or a
 * default code. Others throw: parseRoomList, the version, lastId and agreeTerms readers,
 * parseInviteRoomList, the sticker parsers, parseItems and parseFileBoxList. Several methods also
 * write shared state: SocialDataStore fields, a preference, contacts on the session connection,
 * and contacts or unread counts sent through the dispatchers. parseUserList and parseUser share
 * the static newContacts list: parseUserList clears it, parseUser fills it one entry at a time,
 * and parseUserList hands it on at the end. The return-code helpers all go through
 * parseReturnCode.
 */
package kr.co.rensafen.social.library;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.error.TicTocException;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.social.ui.SocialMemberActivity;
import kr.co.rensafen.social.ui.data.DataSocialPostLikeUser;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.social.ui.data.DataSocialReply;
import kr.co.rensafen.social.ui.data.DataSocialRetValue;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.DataSocialUser;
import kr.co.rensafen.social.ui.data.DateSection;
import kr.co.rensafen.social.ui.data.IdAndFlag;
import kr.co.rensafen.social.ui.data.InvitationItem;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.data.SocialPost;
import kr.co.rensafen.social.ui.data.media.MediaMessage;
import kr.co.rensafen.sticker.model2.JsonParser;
import kr.co.rensafen.sticker.model2.Sticker;
import kr.co.rensafen.sticker.model2.StickerInfo;
import kr.co.rensafen.sticker.model2.StickerPage;
import kr.co.rensafen.sticker.model2.UploadResult;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataRoom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialJsonParser {
	
	/**
	 * Scratch list shared by every call. parseUser appends each contact it creates or newly flags
	 * with state 1. parseUserList clears the list at its start and passes it to
	 * MessageDispatcher.addContacts at its end. Calling parseUser on its own adds entries without
	 * clearing them.
	 */
	private static ArrayList<DataContact> newContacts = new ArrayList<DataContact>();
	
	/**
	 * 소셜 포스트 리스트 파싱.
	 * @param jsonText
	 * @param roomId
	 * @return
	 */
	public static ArrayList<SocialPost> parsePostList(String jsonText, int roomId) {
		// Returns either the whole page or null. One entry that fails parsePost throws away the
		// posts already collected. An empty "postlist" array gives an empty list.
		ArrayList<SocialPost> postList = new ArrayList<SocialPost>();
		try {
			JSONObject jobj = new JSONObject(jsonText);
			JSONArray jary = jobj.getJSONArray("postlist");
			int len = jary.length();
			for (int i=0; i<len; i++) {
				SocialPost p = parsePost((JSONObject)jary.get(i));
				// parsePost returns null on a JSONException. Throwing here sends control to the
				// catch below, so one bad post makes the whole result null.
				if (p == null) throw new JSONException("postlist");
				// state가 1인 포스트의 Id를 SocialDataStore.noticePostId로 설정한다.
				if (p.getState()==1) {
					// When several posts have state 1, the last one in array order wins. A page
					// with none leaves the previous noticePostId unchanged.
					SocialDataStore.noticePostId = p.getPostId();
				}
				// parsePost empties the media item list after reading it, so initMedia runs again
				// here before the post is handed out.
				p.initMedia();
				p.setRoomId(roomId);
				postList.add(p);
			}
		} catch (JSONException jsone) {
			jsone.printStackTrace();
			postList.clear();
			postList = null;
		}
		return postList;
	}
	
	/**
	 * 형태에 따른 갤러리 리스트 파싱
	 * @param jsonText
	 * @return
	 */
	public static GalleryItemList parseGalleryItems(String jsonText) {
		// Only entries whose mediaType is 1, 3 or 9 become items. A missing id, media, mediaType,
		// phoneNumber or time in any entry makes the whole result null. JSON errors inside a
		// type-9 media array skip only that entry.
		GalleryItemList gallery = new GalleryItemList();
		try {
			JSONArray jary = null;
			JSONObject jobj = new JSONObject(jsonText);
			jary = jobj.getJSONArray("mInfo");
			int len = jary.length();
			for (int i=0; i<len; i++) {
				JSONObject obj = (JSONObject) jary.get(i);
				int id = obj.getInt("id");
				String json = obj.getString("media");
				int type = obj.getInt("mediaType");
				String sender = obj.getString("phoneNumber");
				// The type filter runs before "time" is read, so entries that are skipped do not
				// need a time field.
				if(type != 1 
						&& type != 3
						&& type != 9) continue;
				long time = obj.getLong("time");
				
				GalleryItem item = null;
				String thumb = StorageDirectories.getTempDirectory();
				JSONObject json2 = null;
				switch (type) {
				case 9:
					try {
						// Type 9 media is a JSON array of parts. Each part of type 1 or 3 becomes
						// its own GalleryItem with the outer id and time, so one message can add
						// several items. Example: parts of types 1, 5 and 3 give two items.
						JSONArray ary = new JSONArray(json);
						// fileSize is declared outside the part loop. A part without "fileSize"
						// therefore keeps the size of the part before it; only the first part
						// starts from 0.
						long fileSize = 0;
						for(int a=0; a<ary.length(); a++) {
							int t = ary.getJSONObject(a).getInt("type");
							if(t != 1 
									&& t != 3) continue; 
							json = ary.getJSONObject(a).getString("fileName");
							if(ary.getJSONObject(a).has("fileSize")) {
								fileSize = ary.getJSONObject(a).getLong("fileSize");
							}
							item = new GalleryItem(id, thumb, json, json, null, time, t, fileSize);
							// The sender's name comes from the connection's contact list. When no
							// contact is found, the localized unknown_user string is used instead.
							DataContact contact = sender == null ? null : SessionManager.getConnection().getContact(sender);
							if(contact != null)
								item.setSenderName(contact.getName());
							else
								item.setSenderName(SessionManager.getContext().getString(R.string.unknown_user));
							gallery.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}
					break;
				case 1:
				case 3:
					long fileSize = 0;
					// Type 1 uses the media string itself as the file name. Type 3 media is a JSON
					// object: without "fileName" the switch ends and nothing is added. A malformed
					// type-3 object falls to the outer catch and the whole gallery becomes null.
					if (type == 3) {
						json2 = new JSONObject(json); 
						if(!json2.has("fileName")) break;
						json = json2.getString("fileName");
						if(json2.has("fileSize")) {
							fileSize = json2.getLong("fileSize");
						}
					}
					item = new GalleryItem(id, thumb, json, json, null, time, type, fileSize);
					DataContact contact = sender == null ? null : SessionManager.getConnection().getContact(sender);
					if(contact != null)
						item.setSenderName(contact.getName());
					else
						item.setSenderName(SessionManager.getContext().getString(R.string.unknown_user));

					gallery.add(item);
					break;
				}
			}
		} catch (JSONException jsone) {
			jsone.printStackTrace();
			gallery = null;
		}
		return gallery;
	}
	
	/**
	 * 단일 소셜 포스트 파싱
	 * @param jsonText
	 * @param roomId
	 * @return
	 */
	public static SocialPost parseSinglePost(String jsonText, int roomId) {
		// Expects the post under the key "0". Returns null when the text cannot be parsed, the key
		// is missing, or parsePost fails.
		SocialPost post = null;
		try {
			JSONObject jobj = new JSONObject(jsonText); 
			JSONObject jobjPost = jobj.getJSONObject("0");
			post = parsePost(jobjPost);
			if (post == null) return null;
			post.initMedia();
			post.setRoomId(roomId);
		}catch(JSONException e) {
			e.printStackTrace();
		}
		return post;
	}
	
	/**
	 * 소셜 포스트 파싱
	 * @param jobj
	 * @return
	 */
	public static SocialPost parsePost(JSONObject jobj) {
		// Reads the post's short keys one by one. A missing required key returns null. URLDecoder
		// throws IllegalArgumentException on a malformed escape; that exception is not caught here
		// and reaches the caller. An UnsupportedEncodingException keeps the post with only the
		// fields set before it.
		SocialPost post = new SocialPost();
		try {
			post.setPostId(jobj.getInt("Id"));
			post.setPhoneNumber(jobj.getString("pN"));
			post.setTime(jobj.getLong("t"));
			post.setContents(URLDecoder.decode(jobj.getString("ct"), "UTF-8"));
			post.setMediaType(jobj.getInt("mT"));
			post.setMedia(jobj.getString("m"));
			post.setLikeCount(jobj.getInt("rC"));
			post.setDownCount(jobj.getInt("lC"));
			// "lk" holds either "N" or a decimal count. The count becomes the comment count, and
			// any nonzero count also marks the post as deleted. A value that is neither "N" nor a
			// number throws NumberFormatException, which is not caught here.
			String comment = jobj.getString("lk");
			int cc = 0;
			if (comment.equals("N")) {
				cc = 0;
			}
			else {
				cc = Integer.valueOf(comment);
			}
			post.setCommentCount(cc);
			if (cc != 0) {
				post.setDeleted(true);
			}
			else {
				post.setDeleted(false);
			}
			post.setTimestamp(jobj.getLong("UT"));
			post.setTextType(jobj.getInt("tT"));
			post.setTextInfo(URLDecoder.decode(jobj.getString("tI"), "UTF-8"));
			
			// When "postType" is absent, setState is never called, so the state keeps whatever the
			// new SocialPost starts with.
			if(jobj.has("postType")) 
				post.setState(jobj.getInt("postType"));

			// initMedia is called here only so the media item types can be checked. The list is
			// cleared right after, which is why parsePostList and parseSinglePost call initMedia
			// again.
			post.initMedia();

			boolean isYN = false;
			boolean isSelect = false;
			List<MediaMessage> msgs = post.getMediaItems();
			// Media types 10 and 11 decide how the "event" counts are read. If both types appear,
			// the Y/N branch wins because it is tested first.
			for (MediaMessage m : msgs) {
				if (m.getType() == 10) {
					isYN = true;
				}
				else if (m.getType() == 11) {
					isSelect = true;
				}
			}
			post.getMediaItems().clear();
			
			if (jobj.has("eventOptCnt")) {
				post.setOptionSize(jobj.getInt("eventOptCnt"));
			}
			
			int n = 0;
			HashMap<String, Integer> usMap;
			
			// Builds a map from vote key to count and adds up the total in n. Example: Y/N event
			// {"Y":3,"N":2} gives {Y=3, N=2} and n=5. If neither media type was found, an empty
			// map is stored.
			if (jobj.has("event")) {
				JSONObject json = jobj.getJSONObject("event");
				usMap = new HashMap<String, Integer>();
				if (isYN) {
					if (json.has("Y")) {
						usMap.put("Y", json.getInt("Y"));
						n += json.getInt("Y");
					}
					if (json.has("N")) {
						usMap.put("N", json.getInt("N"));
						n += json.getInt("N");
					}
				}
				else if (isSelect) {
					// Select events use numeric keys that may have gaps. i counts the keys found
					// and j tries 0, 1, 2 and so on. The loop ends only once i matches the
					// object's key count through numeric keys. Example: {"0":1,"2":4} finds 0,
					// misses 1, finds 2, giving n=5.
					int i=0;
					int j=0;
					while (i<json.length()) {
						if (json.has(String.valueOf(j))) {
							usMap.put(String.valueOf(j), json.getInt(String.valueOf(j)));
							n += json.getInt(String.valueOf(j));
							i++;
						}
						j++;
					}
				}
				post.setUserIndexMap(usMap);
			}
			// rrCount starts as the summed votes; "joinCnt" replaces it when present.
			post.setRrCount(n);
			if (jobj.has("joinCnt")){
				post.setRrCount(jobj.getInt("joinCnt"));
			}
			if (jobj.has("eventET")){
				post.setLastUpdate(jobj.getLong("eventET"));
			}
			if (jobj.has("llist")) {
				post.setLikeUsers(parseLikeUsers(jobj.getJSONObject("llist")));
			}
			if (jobj.has("myEvent")){
				post.setMemo(jobj.getString("myEvent"));
			}
			if (jobj.has("rP")){
				// liked is true only when "rP" is exactly "Y".
				post.setLiked("Y".equals(jobj.getString("rP")));
			}
			if (jobj.has("viewCount")){
				post.setUpCount(jobj.getInt("viewCount"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			post = null;
		}
		return post;
	}
	
	
	/**
	 * 소셜 방 목록 파싱
	 * @param jsonText
	 * @throws TicTocException
	 * @return
	 */
	public static ArrayList<DataSocialRoom> parseRoomList(String jsonText) throws TicTocException {
		// Throws TicTocException for empty text, malformed JSON, or a retCode that is missing or
		// nonzero; a missing retCode stays -1. On success it also updates the cached rooms, their
		// read state and the recommended-id preference before returning the parsed rooms.
		if (TextUtils.isEmpty(jsonText)) {
			throw new TicTocException(TicTocException.ErrorCode.NETWORK_ERROR, "[social-getpostlist]retCode : " + -1);
		}
		ArrayList<DataSocialRoom> roomList = new ArrayList<DataSocialRoom>();
		int retCode = -1;
		
		int ids[] = null;
		String times[] = null;
		LinkedHashMap<Integer,Long> unreadMessage = new LinkedHashMap<Integer,Long>();
		
		try {
			JSONObject jobj = new JSONObject(jsonText);
			if (jobj.has("retCode"))
				retCode = jobj.getInt("retCode");
			if (retCode != 0) {
				throw new TicTocException(TicTocException.ErrorCode.NETWORK_ERROR, "[social-getpostlist]retCode : " + retCode);
			}
			
			if (jobj.has("idl")) {
				String idStr = jobj.getString("idl");
				// split takes a regular expression, where "|" alone means alternation, so "[|]"
				// matches the literal pipe. Example: "12|40|7" gives [12, 40, 7]. An id that is
				// not a number throws NumberFormatException, which is not a JSONException and
				// leaves this method.
				String idArray[] = idStr.split("[|]"); 
				if (idArray!=null && idArray.length>0) {
					int len = idArray.length;
					ids = new int[len];
					for (int i=0; i<len; i++) {
						ids[i] = Integer.valueOf(idArray[i]);
					}
				}
			}
			
			if (jobj.has("utl")) {
				String timeStamp = jobj.getString("utl");
				// The time list is matched to ids by position: times[i] belongs to ids[i].
				times = timeStamp.split("[|]");
			}
			
			if (jobj.has("arl")) {
				JSONArray ary = jobj.getJSONArray("arl");
				int len = ary.length();
				for (int i=0; i<len; i++) {
					JSONObject o = (JSONObject)ary.get(i);
					// parseRoom returns null for a bad entry, and that null is still added to the
					// list.
					DataSocialRoom room = parseRoom(o);
					roomList.add(room);
				}
			}
			
			// The server's chatId goes both into memory and into preferences. If the key is
			// absent, both are reset to "".
			if (jobj.has("chatId")) {
				SocialDataStore.lastGalleryText = jobj.getString("chatId");
				PrefManager.getInstance().putString (
						SessionManager.getContext(),
						"pref.social.recommended.id",
						SocialDataStore.lastGalleryText);
			}
			else {
				PrefManager.getInstance().putString (
						SessionManager.getContext(),
						"pref.social.recommended.id",
						"");
				SocialDataStore.lastGalleryText = "";
			}

		} catch (JSONException e) {
			e.printStackTrace();
			throw new TicTocException(TicTocException.ErrorCode.NETWORK_ERROR, "[social-getpostlist]retCode : " + retCode);
		}
    	// Read states are worked out and rooms are synced only when both "idl" and "utl" arrived.
    	// Otherwise every cached room is cleared. The loop reads times[i] for each id, so it
    	// relies on times being at least as long as ids.
    	if (ids!=null && times!=null){
			for (int i=0; i<ids.length; i++) {
				boolean isRead = true;
				String t = times[i];
				// A time entry that begins with "n" skips that room entirely: no read-state update
				// and no unread report.
				if(t.startsWith("n")) continue;
				long timeStamp = Long.parseLong(t);
				DataSocialRoom room = SocialDataStore.getOpenRoom(ids[i]);
				// Rooms with readCheck turned off are skipped. A room that is not open keeps
				// isRead true and is never reported. Example: a cached time of 1000 and a server
				// time of 1500 marks the room unread; a server time of 900 keeps it read.
				if (room != null) {
					if (room.isReadCheck() == false) {
						continue;
					}
					isRead = room.getTime() < timeStamp ? false : true;
					SocialDataStore.setRoomReadState(ids[i], timeStamp, isRead);
				}
				if (!isRead) {
					unreadMessage.put(ids[i], timeStamp);
				}
			}
    		// syncRooms runs after the read states have already been written. If it fails, the
    		// caller gets EX_SOCIAL_ROOM_REFRESH, but those updates stay in place.
    		if (!SocialDataStore.syncRooms(ids, roomList)) {
    			throw new TicTocException(TicTocException.ErrorCode.EX_SOCIAL_ROOM_REFRESH, "메모리와 네트워크에서 받은 모임 리스트 정보가 매칭이 안되는 상태임.");
    		}
    	}
    	else {
    		SocialDataStore.clearRooms();
    	}
    	
    	// The LinkedHashMap keeps unread rooms in server order. Nothing is submitted when no room
    	// is unread.
    	if(unreadMessage.isEmpty() == false){ //읽지 않은 메시지
    		ControllerDispatcher.submitUnreadCounts(unreadMessage);
    	}

		return roomList;
	}
	
	/**
	 * 소셜 방 파싱
	 * @param jobj
	 * @return
	 */
	public static DataSocialRoom parseRoom(JSONObject jobj) {
		// Any missing required key makes the result null. "defaultInvitation" must be present. An
		// empty string leaves the flag unset; otherwise 1 means true and any other number means
		// false. A value that is not a number throws, which also gives null.
		DataSocialRoom room = new DataSocialRoom();
		try {
			room.setRoomID(jobj.getInt("Id"));
			room.setRoomName(URLDecoder.decode(jobj.getString("rN"), "UTF-8"));
			room.setCreatorUsn(jobj.getString("cPN"));
			room.setDescription(URLDecoder.decode(jobj.getString("ds"), "UTF-8"));
			room.setMetaTime(jobj.getLong("MT"));
			room.setLastUpdateTime(jobj.getLong("UT"));
			room.setStatus(jobj.getInt("st"));
			room.setMedia(jobj.getString("m"));
			room.setMediaType(jobj.getInt("mT"));
			room.setInviteUsn(jobj.getString("iv"));
			room.setUserCount(jobj.getInt("uCnt"));
			room.setPostCount(jobj.getInt("pC"));
			room.setRoomType(jobj.getInt("roomType"));			
			String tmp = jobj.getString("defaultInvitation"); 
			if(tmp != null && !tmp.equals("")) {
				room.setDefaultInvitation(jobj.getInt("defaultInvitation") != 1 ? false : true);
			}
			if (jobj.has("ctime")) {
				room.setCreateTime(jobj.getLong("ctime"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			room = null;
		}
		return room;
	}
	
	public static int parseRoomId(String json){
		// Returns 0 when the text cannot be parsed or "roomId" is missing, so 0 cannot be told
		// apart from a real id of 0.
		int i = 0;
		try{
			JSONObject o = new JSONObject(json);
			i = o.getInt("roomId");
		}catch(JSONException e){
			e.printStackTrace();
		}
		return i;
	}
	
	public static Hashtable<String, DeleteResult> parseDeleteResults(String jsonText) throws Exception {
		// A retCode of -10000 throws a plain Exception, while a missing retCode gives a null
		// table. Results are read from the keys "0", "1", … and reading stops at the first missing
		// index. Entries are keyed by targetPN, so a later duplicate replaces an earlier one.
		Hashtable<String, DeleteResult> table = new Hashtable<String, DeleteResult>();
		try {
			JSONObject jobj = new JSONObject(jsonText);
			if (jobj.getInt("retCode") == -10000) {
				throw new Exception("DelUser Failed!. Network error");
			}
			DeleteResult result = null;
			String chatId = "";
			if(jobj.has("chatId")) {
				chatId = jobj.getString("chatId");
			}
			
			int i = 0;
			while (jobj.has(String.valueOf(i))) {
				JSONObject j = jobj.getJSONObject(String.valueOf(i));
				String targetPn = j.getString("targetPN");
				result = new DeleteResult();
				result.retCode = j.getInt("retCode");
				result.targetPn = targetPn;
				// "status" is used first. If it is absent, "prv_deletion" is used together with an
				// optional "level". With neither key, status stays 0.
				if (j.has("status")) {
					result.status = j.getInt("status");
				}
				else if (j.has("prv_deletion")) {
					result.status = j.getInt("prv_deletion");
					if (j.has("level")) {
						result.level = j.getInt("level");
					}
				}
				
				if (j.has("chatType")) {
					String chatType = j.getString("chatType");
					result.chatType = chatType;
					// The top-level chatId is copied only into results whose chatType is "E".
					// Other results leave chatId null.
					if(chatType.equals("E")){
						result.chatId = chatId;
					}
				}
				table.put(targetPn, result);
				i++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			table = null;
		}
		return table;
	}
	
	/**
	 * One per-target result from parseDeleteResults. Fields the response did not send keep Java
	 * defaults: 0 for the numbers, null for the strings.
	 */
	public static class DeleteResult {
		public int retCode;
		public String targetPn;
		public int status;
		public int level;
		public String chatType;
		public String chatId;
	}
	
	/**
	 * 소셜 서버의 반환값중 0인 경우 참을 반환
	 * @param jsonText
	 * @return 
	 */
	public static boolean isSuccess(String jsonText) {
		// Returns false both for malformed text and for a missing retCode. It gives the same
		// answer as isSuccessCode but without the logging done by parseReturnCode.
		boolean success = false;
		try {
			JSONObject jobj = new JSONObject(jsonText);
			if (jobj.has("retCode")) {
				int retCode = jobj.getInt("retCode");
				if (retCode == 0){
					success = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * 소셜 유저 리스트 파싱
	 * @param jsonText
	 * @param userCount int형 참조자료를 위한 배열
	 * @return
	 */
	public static ArrayList<DataSocialUser> parseUserList(String jsonText, int[] userCount) {
		// userCount works as a one-element output parameter and is increased once for each user
		// with status 1. It is never reset here, so the caller must set it to 0 first. If an entry
		// fails, the result is null, but the counts already added remain.
		ArrayList<DataSocialUser> userList = new ArrayList<DataSocialUser>();
		try {
			JSONObject jobj = new JSONObject(jsonText);
			int n = 0;
			
			// Clearing here means the contacts handed on at the end come only from this response's
			// users.
			newContacts.clear();
			while (jobj.has(String.valueOf(n))) {
				JSONObject j = jobj.getJSONObject(String.valueOf(n++));
				DataSocialUser u = parseUser(j);
				if (u == null) throw new JSONException("user");
				if (u.getStatus() == 1) {
					userCount[0]++;
				}
				userList.add(u);
			}
			
			// Contacts gathered by parseUser are handed to MessageDispatcher in one batch, and
			// only if at least one was gathered.
			if(newContacts.size() > 0)
				MessageDispatcher.addContacts(newContacts);
			
		} catch (JSONException e) {
			e.printStackTrace();
			userList = null;
		}
		return userList;
	}
	
	/**
	 * 소셜 유저 파싱
	 * @param jobj
	 * @return
	 */
	public static DataSocialUser parseUser(JSONObject jobj){
		// Logs each entry at info level, then reads the required fields; a missing one makes the
		// result null. Contact registration sits in its own try block, so a failure there still
		// returns the user.
		DataSocialUser user = new DataSocialUser();
		try {
			Log.i("moim_", jobj.toString());
			user.setUsn(jobj.getString("phoneNumber"));
			user.setInviter(jobj.getString("inviter"));
			user.setStatus(jobj.getInt("status"));
			user.setJoinDate(jobj.getLong("joinDate"));
			user.setLevel(jobj.getInt("u_lv"));
			try {
				// Runs only for members that DataContainer does not know. An unknown number gets a
				// new contact with state 1, which is registered. An existing contact that lacks
				// state 1 gets it added and is updated. Both kinds are added to newContacts.
				if(DataContainer.getContact(user.getUsn()) == null) {
					// The one-argument URLDecoder.decode uses the platform's default charset,
					// unlike the "UTF-8" calls elsewhere in this class.
					String _name = URLDecoder.decode(jobj.getString("name"));
					String _statusMsg = jobj.has("statusMsg") ? jobj.getString("statusMsg") : "";
					
					DataContact contact = SessionManager.getConnection().getContact(user.getUsn());
					if(contact == null) {
						contact = new DataContact(0, user.getUsn(), "", _name, user.getUsn(), _statusMsg, 1, 0, "", "", "");
						// known to the connection too, where the club's screens look members up
						SessionManager.getConnection().addContactIfAbsent(contact);
						newContacts.add(contact);
					} else {
						if(!contact.hasState(1)) {
							contact.addState(1);
							SessionManager.getConnection().updateContact(contact);
							newContacts.add(contact);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			user = null;
		}
		return user;
	}
	
	/**
	 * 전달받은 멤버 목록 중 연락처에 없는 소셜 유저를 파싱하여 반환
	 * @param jsonText
	 * @param roomId
	 * @return
	 */
	public static ArrayList<DataSocialUser> parseMemberList(String jsonText, int roomId) {
		// Returns members from the pipe-joined lists whose number is not a contact on the
		// connection yet. The "id" value is passed on to ControllerDispatcher along with roomId.
		ArrayList<DataSocialUser> result = new ArrayList<DataSocialUser>();
		Bundle returnBundle = new Bundle();
		returnBundle.putSerializable("s.list.user", result);
		
		try {
			JSONObject json = new JSONObject(jsonText);
			
			if (json.has("id")) {
				ControllerDispatcher.submitIdLong(roomId, json.getLong("id"));
			}
			
			// All three lists are needed, and if any of them is empty nothing is parsed. Names and
			// status messages are matched to numbers by position. When those lists are shorter,
			// the missing positions get "". Example: pnl "a|b" with nl "A" gives b the name "",
			// and the name check then skips b.
			if (json.has("pnl") && json.has("nl") && json.has("sl")) {
				
				String pnl = json.getString("pnl"); //전화번호
				String nl = json.getString("nl"); //이름
				String sl = json.getString("sl"); //상태 메시지
				try {
					if(pnl.equals("") || nl.equals("") || sl.equals("")) {
						
					} else {
						String[] pnlArray = pnl.split("[|]"); //전화번호 - "|"로 분할
						String[] nlArray = nl.split("[|]"); //이름 - "|"로 분할
						String[] slArray = sl.split("[|]"); //상태 메시지 - "|"로 분할
						// This local list hides the static field. Its contacts are flagged as new
						// and sent only through MessageDispatcher; they are not added to the
						// connection here.
						ArrayList<DataContact> newContacts = new ArrayList<DataContact>();
						for(int i = 0; i < pnlArray.length; i++) {
							String originPhone = pnlArray[i];
							String name = "";
							if(i < nlArray.length && i >= 0) name = URLDecoder.decode(nlArray[i], "UTF-8");
							String statusMsg = "";
							if(i < slArray.length && i >= 0) statusMsg = URLDecoder.decode(slArray[i], "UTF-8");
							DataSocialUser newSocialUser = new DataSocialUser();
							newSocialUser.setUsn(originPhone);
							newSocialUser.setName(name);
							newSocialUser.setStatusMessage(statusMsg);
	
			
							// Entries with an empty number or an empty name are neither returned
							// nor turned into contacts.
							if(originPhone != null && !originPhone.equals("") && name != null && !name.equals("")) {
								DataContact contact = SessionManager.getConnection().getContact(originPhone);
								if(contact == null) { //처음 들어온 사람의 경우
									DataContact newContact = new DataContact(0, originPhone, "", name, originPhone, statusMsg, 1, 0, "", "", "");
	
									newContact.setNewContact(true);
									newContacts.add(newContact);
									result.add(newSocialUser);
								}
							}
						}
						if(newContacts.size() > 0)
							MessageDispatcher.addContacts(newContacts);
					}
				} catch (Exception e) {
					// A decoding failure returns the members collected so far. The contacts
					// gathered up to that point are not dispatched.
					e.printStackTrace();
					return result;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		returnBundle.putInt("s.member.count", 0);
		return result;
	}
	
	/**
	 * 소셜 댓글 파싱
	 * @param jobj
	 * @return
	 */
	public static DataSocialReply parseReply(JSONObject jobj) {
		// Unlike parsePost, this never returns null. A missing key stops the reading, and the
		// reply comes back with only the fields set before it. parseReplyList still sets its post
		// id and media.
		DataSocialReply reply = new DataSocialReply();
		try {
			reply.setNumber(jobj.getInt("no"));
			reply.setReplyId(jobj.getInt("id"));
			reply.setPhoneNumber(jobj.getString("usn"));
			reply.setTime(jobj.getLong("time"));
			reply.setMediaType(jobj.getInt("mediaType"));
			reply.setMedia(jobj.getString("media"));
			reply.setTextType(jobj.getInt("textType"));
			reply.setReplyTo(jobj.getInt("replyTo"));
			reply.setTextInfo(jobj.getString("textInfo"));
			reply.setRRCount(jobj.getInt("rRCount"));
			reply.setContents(URLDecoder.decode(jobj.getString("contents"), "UTF-8"));
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return reply;
	}

	/**
	 * 소셜 댓글리스트 파싱
	 * @param str
	 * @param postId
	 * @return 1. null -> 네트워크 에러 및 return code error<br>
	 * 2. ArrayList<DataSocialReply> -> 댓글이 왔을 경우 <br>
	 * 3. 빈 ArrayList<DataSocialReply> -> 요청한 포스트에 댓글이 없을 경우
	 */
	public static ArrayList<DataSocialReply> parseReplyList(String str, int postId) {
		// The text is parsed twice, here and inside parseReturnCode. A nonzero or missing retCode
		// returns null before any reply is read.
		ArrayList<DataSocialReply> result = null;
		ArrayList<DataSocialReply> replies = new ArrayList<DataSocialReply>();
		try {
			JSONObject jobj = new JSONObject(str);
			int retCode = parseReturnCode(str);
			if (retCode != 0) {
				return result;
			}
			
			// When "reply" is present, the list is returned as is; an empty array gives an empty
			// list.
			if (jobj.has("reply")) {
				JSONArray arr = jobj.getJSONArray("reply");
				int len = arr.length();
				for (int i=0; i<len; i++) {
					JSONObject j = arr.getJSONObject(i);
					DataSocialReply reply = parseReply(j);
					reply.setPostId(postId);
					reply.initMedia();
					replies.add(reply);
				}
				return replies;
			} else if (jobj.has("retCount")) {
				int retCount = jobj.getInt("retCount");
				if (retCount == 0) {
					result = replies;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 좋아요 유저 리스트 파싱 (Id, PhoneNumber, lType)
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static ArrayList<DataSocialPostLikeUser> parseLikeUserList(String jsonStr) {
		ArrayList<DataSocialPostLikeUser> likeUsers = null;
		try {
			JSONObject jobj = new JSONObject(jsonStr);
			likeUsers = parseLikeUsers(jobj);
		} catch (JSONException e) {
			e.printStackTrace();
			likeUsers= null;
		}
		return likeUsers;
	}
	
	/**
	 * 좋아요 유저리스트 파싱
	 * @param jobj
	 * @return
	 */
	public static ArrayList<DataSocialPostLikeUser> parseLikeUsers(JSONObject jobj) {
		// Never returns null. A missing "list" key gives an empty list, and a bad entry returns
		// the users parsed before it.
		ArrayList<DataSocialPostLikeUser> likeUsers = new ArrayList<DataSocialPostLikeUser>();
		
		try {
			JSONArray jary = jobj.getJSONArray("list");
			int len = jary.length();
			for (int i=0; i<len; i++) {
				JSONObject obj = jary.getJSONObject(i);
				DataSocialPostLikeUser likeUser = parseLikeUser(obj);
				likeUsers.add(likeUser);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return likeUsers;
	}
	
	/**
	 * 좋아요 유저 파싱
	 * @param obj
	 * @return
	 * @throws JSONException
	 */
	public static DataSocialPostLikeUser parseLikeUser(JSONObject obj) throws JSONException {
		// Throws on a missing key instead of returning null. parseLikeUsers catches it and keeps
		// the entries before the bad one.
		DataSocialPostLikeUser likeUser = new DataSocialPostLikeUser();
		likeUser.setID(obj.getInt("Id"));
		likeUser.setUsn(obj.getString("pN"));
		likeUser.setType(obj.getInt("lType"));

		return likeUser;
	}
	
	/**
	 * version 값 반환
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public static String parseVersion(String jsonStr) throws JSONException {
		// Any parse failure or missing key reaches the caller as a JSONException.
		JSONObject obj = new JSONObject(jsonStr);
		return obj.getString("version");
	}
	
	/**
	 * lastId 값 반환
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public static String parseLastId(String jsonStr) throws JSONException {
		JSONObject obj = new JSONObject(jsonStr);
		return obj.getString("lastId");
	}
	
	/**
	 * agreeTerms 값 반환
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public static String parseAgreeTerms(String jsonStr) throws JSONException {
		JSONObject obj = new JSONObject(jsonStr);
		return obj.getString("agreeTerms");
	}
	
	/**
	 * 소셜 서버 반환값 확인
	 * @param str
	 * @return  0=>정상 반환<br>
	 * 음수  =>소셜 서버 오류<br>
	 * -1    =>반환값이 없음
	 */
	public static int parseReturnCode(String str) {
		// Gives -1 both for malformed text and for a missing retCode, so a server code of -1 looks
		// the same as either. Every call is logged to logcat and to the log file.
		int code = -1;
		try {
			JSONObject obj = new JSONObject(str);
			if (obj.has("retCode")) {
				code = obj.getInt("retCode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		DebugLog.info("SOCIAL_HTTP_TASK", "return code : " + code);
		DebugLog.logToFile("SOCIAL_HTTP_TASK", "return code : " + code);
		
		return code;
	}
	
	
	/**
	 * 서버 반환값의 result가 fail인지 확인
	 * @param str
	 * @return true : fail, false : 그 외
	 */
	public static boolean isFail(String str) {
		// True only when "result" is exactly "fail". Malformed text and a missing key both give
		// false.
		try {
			JSONObject obj = new JSONObject(str);
			String _result = null;
			if (obj.has("result")) {
				_result = obj.getString("result");
				if(TextUtils.isEmpty(_result) == false) {
					if(_result.equals("fail")) return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 소셜 서버로부터 에러 상태일때 에러 메세지를 반환
	 * @param str
	 * @return
	 */
	public static String parseRetMsg(String str){
		// Gives "" when "retMsg" is missing or the text is malformed.
		String retMsg = "";
		try {
			JSONObject obj = new JSONObject(str);
			retMsg = obj.getString("retMsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retMsg;
	}
	
	public static DataSocialRetValue parseRetValue(String jsonText) {
		// The top-level retCode is stored first. When it is 0 or more, the object under "0"
		// supplies postId, and its own retCode replaces the top-level one. Example: a top-level
		// code of 0 and a nested code of -3 give -3. If "0" is missing, the top-level code stays
		// and postId is not set.
		DataSocialRetValue result = new DataSocialRetValue();
		try {
			JSONObject jobj = new JSONObject(jsonText);
			int retCode = jobj.getInt("retCode");
			result.setRetCode(retCode);
			if (retCode >= 0) {
				JSONObject parent = (JSONObject)jobj.get("0");
				result.setPostId(parent.getInt("postId"));
				result.setRetCode(parent.getInt("retCode"));
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return result; 
	}
	
	/**
	 * 소셜 서버로부터 받은 json메시지의 return code 확인
	 * 
	 * @param json
	 * @return 성공 -> 0 , 나머지 -> 음수
	 */
	public static int parseStatusCode(String json){
		
		// Gives the same result as parseReturnCode, logging included.
		int r = parseReturnCode(json);
		return r;
	}
	
	/**
	 * 요청을 처리한 후 결과를 확인
	 * 
	 * @param jsonText
	 * @return return code
	 */
	public static int parseResultCode(String jsonText) {
		return parseReturnCode(jsonText);
	}
	
	/**
	 * 소셜 서버로부터 return code 를 받았다.
	 * return code 가 0일 경우에는 정상 처리 음수인 경우 소셜 서버 에러 또는 나름대로 정의한 에러가 있다.
	 * @param jsonText
	 * @return jsonText 을 통해 return code 를 가져와서 그것이 0인지 아닌지를 판별한다.
	 * 0일 경우에 true 를 반환하고 나머지의 경우 false 를 반환한다.
	 */
	public static boolean isSuccessCode(String jsonText) {
		// 0x00 is zero, so only a retCode of exactly 0 counts. Missing or malformed input gives -1
		// and therefore false.
		return (parseReturnCode(jsonText) == 0x00);
	}
	
	/**
	 * 소셜 서버 반환 값을 확인
	 * @param response
	 * @return  return code가 0이면 true, 그 외 false
	 */
	public static boolean isSuccessResponse(String response) {
		return parseReturnCode(response) == 0x00;
	}
	
	/**
	 * 소셜 권한 설정 파싱
	 * @param jsonText
	 * @return priviledge
	 */
	public static DataSocialPrivilege parsePrivilege(String jsonText) {
		// A negative retCode returns the default privilege without calling checkPrivilege. A parse
		// failure still reaches checkPrivilege, with whatever flags were set before the failure.
		DataSocialPrivilege privilege = new DataSocialPrivilege();
		try {
			JSONObject jobj = new JSONObject(jsonText);
			int retCode = jobj.getInt("retCode");
			if (retCode < 0) {
				return privilege;
			}
			JSONArray jary = jobj.getJSONArray("pInfo");
			// Only the first element of "pInfo" is read.
			JSONObject json = jary.getJSONObject(0);
			privilege.setInvitation(readFlag(json, "invitation"));
			privilege.setKickout(readFlag(json, "kickout"));
			privilege.setNotice(readFlag(json, "notice"));
			privilege.setTie_info(readFlag(json, "tie_info"));
			privilege.setDeletion(readFlag(json, "deletion"));
			privilege.setPriv_edit(readFlag(json, "priv_edit"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		privilege.checkPrivilege();
		return privilege;
	}
	
	/**
	 * 파라미터 값을 boolean 형으로 반환하여 플래그 설정
	 * @param json
	 * @param key
	 * @return 1=true, 그 외=false
	 * @throws JSONException
	 */
	private static boolean readFlag(JSONObject json, String key) throws JSONException {
		// Only 1 gives true; 0, 2 or -1 give false. A missing key throws, which ends
		// parsePrivilege's reading early.
		int value = json.getInt(key);
		return value==1 ? true : false;
	}
	
	
	
	/**
	 * 소셜 방 정보 파싱
	 * @param jsonText
	 * @param room
	 * @return
	 */
	public static int parseRoomInfo(String jsonText, DataSocialRoom room) {
		// Fills in the caller's room object and returns the server's retCode. A null room returns
		// -1 and nothing is parsed. retCode is read before "rInfo", so a later failure still
		// returns the server's code with the room partly updated.
		int returnCode = -1;
		if (room != null) {
			try {
				JSONObject jobj = new JSONObject(jsonText);
				returnCode = jobj.getInt("retCode");
				JSONArray jary = jobj.getJSONArray("rInfo");
				JSONObject json = jary.getJSONObject(0);
				room.setRoomID(json.getInt("Id"));
				room.setRoomName(URLDecoder.decode(json.getString("rN"), "UTF-8"));
				room.setCreatorUsn(json.getString("cPN"));
				room.setDescription(URLDecoder.decode(json.getString("ds"), "UTF-8"));
				room.setMetaTime(json.getLong("MT"));
				room.setLastUpdateTime(json.getLong("UT"));
				room.setMedia(json.getString("m"));
				room.setMediaType(json.getInt("mT"));
				room.setDefaultInvitation(json.getInt("defaultInvitation") == 1 ? true : false);
				
				if (json.has("ctime")){
					room.setCreateTime(json.getLong("ctime"));
				}
				
				// invitable is set only when "inviteYN" is present, and only "Y" gives true.
				if (json.has("inviteYN")){
					room.setInvitable(json.getString("inviteYN").equals("Y") ? true : false);
					DebugLog.debug("jdoe.roominfo",json.getString("inviteYN"));
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return returnCode;
	}
	
	public static long parseUpdateTime(String jsonText) {
		// Gives 0 for empty text, malformed JSON, or a missing "UT".
		long updateTime = 0L;
		try {
			if(TextUtils.isEmpty(jsonText)) return updateTime;
			JSONObject jObj = new JSONObject(jsonText);
			if(jObj.has("UT")) updateTime = jObj.getLong("UT");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return updateTime;
	}

	/**
	 * 초대 전송 리스트 파싱
	 * @param jsonText
	 * @return 초대 방 id와 참여 여부
	 * @throws Exception
	 */
	public static List<IdAndFlag> parseInviteRoomList(String jsonText) throws Exception {
		// Any parse failure or a nonzero retCode leaves the method as an exception.
		JSONObject jsonObject = new JSONObject(jsonText);
		if (jsonObject.getInt("retCode") != 0) {
			throw new Exception("inviteRoomList error");
		}
		
		JSONArray jsonArray = jsonObject.getJSONArray("roomList");
		List<IdAndFlag> invitedRoomsList = new ArrayList<IdAndFlag>();
		for (int i=0; i<jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			int roomId = object.getInt("rid");
			// Anything other than "N", such as "Y" or "", counts as joined.
			boolean isJoined = object.getString("is_joined").equals("N") ? false : true;
			invitedRoomsList.add(new IdAndFlag(roomId, isJoined));
		}
		return invitedRoomsList;
	}
	
	/**
	 * 잔여 수 파싱
	 * @param jsonText
	 * @return 잔여 수(remainCnt)와 최대 수(remainMaxCnt)
	 */
	public static Bundle parseRemainCount(String jsonText) {
		// Each key is put in only when the server sent it. Callers reading a missing key get the
		// Bundle.getInt default of 0.
		Bundle bundle = new Bundle();
		try {
			JSONObject jobj = new JSONObject(jsonText);
			if (jobj.has("remainCnt")) {
				bundle.putInt("remainCnt", jobj.getInt("remainCnt"));
			}
			if (jobj.has("remainMaxCnt")) {
				bundle.putInt("remainMaxCnt", jobj.getInt("remainMaxCnt"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	public static String parseInvitee(String jsonText) {
		// Returns null when the text is malformed or "invitee" is missing.
		String invitee  = null;
		try {
			JSONObject jobj = new JSONObject(jsonText);
			invitee = jobj.getString("invitee");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return invitee;
	}
	
	/**
	 * 초대 방 파싱
	 * @param jsonText
	 * @return
	 */
	public static HashMap<String, String> parseRoomInvitation(String jsonText) {
		// Every value is stored as a string. Keys are filled in order, so a failure leaves only
		// the entries put before it. "inviterUsn" is optional, while "media" and "inviterName",
		// which come after it, are required.
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject jobj = new JSONObject(jsonText);
			map.put("status", String.valueOf(jobj.getInt("status")));
			map.put("roomId", String.valueOf(jobj.getInt("roomId")));
			map.put("roomName", URLDecoder.decode(jobj.getString("roomName"), "UTF-8"));
			map.put("roomDesc", URLDecoder.decode(jobj.getString("roomDesc"), "UTF-8"));
			if(jobj.has("inviterUsn")){
				map.put("inviterUsn", URLDecoder.decode( jobj.getString("inviterUsn"), "UTF-8"));
			}
			
			map.put("media", jobj.getString("media"));
			map.put("inviterName", URLDecoder.decode(jobj.getString("inviterName"), "UTF-8"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 스티커 목록 파싱
	 * @param jsonObject
	 * @return
	 * @throws TicTocException
	 * @throws JSONException
	 */
	public static List<StickerInfo> parseStickerList(String jsonObject) throws TicTocException, JSONException {
		// Only HTTP-style status 200 is accepted. Entries for which StickerInfo.fromJson returns
		// null are dropped.
		JSONObject jsonResponse = new JSONObject(jsonObject);
		int status = jsonResponse.getInt("status");
		if(status != 200) {
			//스티커 리스트 가져오기 실패
			throw new TicTocException(TicTocException.ErrorCode.ILLEGAL_ARGUMENT);
		}
		List<StickerInfo> list = new ArrayList<StickerInfo>();
		JSONArray array = jsonResponse.getJSONArray("stickers");
		for(int i=0; i<array.length(); i++) {
			StickerInfo si = StickerInfo.fromJson(array.getJSONObject(i));
			if(si != null)
				list.add(si);
		}
		return list;
	}
	
	/**
	 * Reads the page header from the text, then passes the same text to parseItems, which parses
	 * it again and checks the status a second time.
	 */
	public static StickerPage parseStickerPage(String jsonObject) throws TicTocException, JSONException {
		JSONObject jsonResponse = new JSONObject(jsonObject);
		int status = jsonResponse.getInt("status");
		if(status != 200) {
			//스티커 리스트 가져오기 실패
			throw new TicTocException(TicTocException.ErrorCode.ILLEGAL_ARGUMENT);
		}
		
		int categoryId = jsonResponse.getInt("category_id");
		int pageIndex = jsonResponse.getInt("page_num");
		// isLast is true only when "is_last" is exactly "Y".
		boolean isLast = jsonResponse.getString("is_last").equals("Y"); 
				
		StickerPage page = new StickerPage(categoryId, pageIndex, isLast);
		page.setStickers(parseItems(jsonObject, "stamp_list", Sticker.getParser()));
		return page;
	}
	
	/**
	 * 응답 Content(JSON String)를 Json Object(JSONObject)로 변환하고 
	 * key(str파라미터)를 이용하여 해당되는 JSONArray를 추출한다.<br />
	 * 추출된 JSONArray 의 각 Elements들은 주어진 JsonParser를 이용하여 
	 * 자료구조가 구성되어진 후 List에 담겨진다. 
	 * @param obj Response Content 
	 * @param str Json 데이터의 Array Key
	 * @param parser Json Parser
	 * @return ArrayList를 이용하여 파싱된 Json 데이터들<br />
	 * <br />
	 * @throws TicTocException 서버로 부터 응답 받은 status 결과가 200이 아닌 경우.
	 * @throws JSONException  Json Parsing 도중에 예외가 발생한 경우.
	 */
	public static <T> List<T> parseItems(String obj, String str, JsonParser<T> parser) throws TicTocException, JSONException {
		// Generic form of parseStickerList. Each element of the named array goes through the given
		// parser, and null results are dropped. A missing array key throws JSONException.
		JSONObject jsonResponse = new JSONObject(obj);
		int status = jsonResponse.getInt("status");
		if(status != 200) {
			throw new TicTocException(TicTocException.ErrorCode.ILLEGAL_ARGUMENT);
		}
		// Item 리스트 객체 생성
		List<T> list = new ArrayList<T>();
		JSONArray array = jsonResponse.getJSONArray(str);
		
		// JSON Array 를 순차적으로 하나씩 파싱하여 List에 추가한다.
		for(int i=0; i<array.length(); i++) {
			T item = parser.parseJson(array.getJSONObject(i));
			if(item != null) {
				list.add(item);
			}
		}
		return list;
	}
	
	/**
	 * 스티커 응답 파싱
	 * @param obj
	 * @return
	 * @throws JSONException
	 */
	public static UploadResult parseSticker(String obj) throws JSONException {
		// Parse failures come back as JSONException; reading the fields is left to
		// UploadResult.parse.
		JSONObject jsonResponse = new JSONObject(obj);
		UploadResult item = UploadResult.parse(jsonResponse); 
		return item;
	}
	
	/**
	 * 파일함 리스트 파싱
	 * @param resultText
	 * @return 파일 목록
	 * @throws UnsupportedEncodingException
	 * @throws JSONException
	 */
	public static List<DataFileBox> parseFileBoxList(String resultText) throws UnsupportedEncodingException, JSONException {
		// retCode and "fileList" are both read before the code is checked, so a missing file list
		// throws even on an error response. A nonzero retCode returns null.
		JSONObject jObj = new JSONObject(resultText);
		int resultCode = jObj.getInt("retCode");
		LinkedList<DataFileBox> returnList = new LinkedList<DataFileBox>();
		JSONArray fileArray = jObj.getJSONArray("fileList");
		if (resultCode == 0) {
			// These values are declared outside the loop. When an entry lacks contentType,
			// thumbnail, resolution or (for "A" files) duration, it keeps the value from the entry
			// before it. Only fileExt is reset at the end of each pass.
			String fileName = "";
			String fileFullName = "";
			String fileExt = "";
			long fileSize = 0;
			String contentType = "";
			long duration = 0;
			String resolution = "";
			String videoThumb = "";
			for (int i = 0; i < fileArray.length(); i++) {
				JSONObject fileObj = fileArray.getJSONObject(i);
				try {
					// A missing contentType is logged and tolerated. The entry then uses the
					// previous entry's type, or "" for the first entry.
					contentType = fileObj.getString("contentType");
				} catch(JSONException e) {
					DebugLog.warn("jdoe.error.json", "havn't contentType");
					e.printStackTrace();
				}
				// Type "F" entries take the name from "sfn" and a size sent as a string in "sz".
				// All other types use "fileName" and a numeric "size".
				if(contentType.equals("F")) {
					fileName = fileObj.getString("sfn");
					fileSize = Long.parseLong(fileObj.getString("sz"));
				} else  {
					fileName = fileObj.getString("fileName");
					fileSize = fileObj.getLong("size");
				}

				fileFullName = fileObj.getString("ofn");
				fileFullName = URLDecoder.decode(fileFullName, "UTF-8");
				if (fileObj.has("ext")) {
					fileExt = fileObj.getString("ext");
				} else {
					// Without "ext", the extension is whatever follows the last dot. Example:
					// "report.final.pdf" gives "pdf"; a name with no dot leaves fileExt as it was.
					int pos = fileFullName.lastIndexOf(".");
					if (pos >= 0) {
						fileExt = fileFullName.substring(pos + 1);
					}
				}
				if (fileObj.has("thumbnail")) {
					videoThumb = fileObj.getString("thumbnail");
				}
				String createTime = fileObj.getString("createDate");
				if (fileObj.has("resolution")) {
					resolution = fileObj.getString("resolution");
				}
				int fileId = fileObj.getInt("id");
				String sender = fileObj.getString("senderName");
				sender = URLDecoder.decode(sender, "UTF-8"); 
				String roomId = fileObj.getString("roomId");
				String senderUsn = fileObj.getString("senderUsn");
				String usn = fileObj.getString("usn");
				
				DataContact contact = SessionManager.getConnection().getContact(senderUsn);
				// Files from a sender whose contact has state 512 are left out. The continue also
				// skips the fileExt reset at the end of the loop.
				if(contact != null && contact.hasState(512)) {
					continue;
				}
				
				if (contentType.equals("A")) {
					duration = fileObj.getLong("duration");
				}
				
				try {
					returnList.add(new DataFileBox(fileId, createTime, contentType, fileExt, fileName, 
							fileFullName, fileSize, roomId, sender, senderUsn, 
							usn, duration, resolution, videoThumb));
				} catch(IllegalArgumentException e) {
					e.printStackTrace();
				}

				fileExt = "";
			}
			return returnList;
		} else {
			return null; // 성공적인 결과값을 얻을 수 없음.
		}
	}
	 
	/**
	 * 그룹 Chat ID 리스트 반환.
	 * @param jsonString
	 * @return 그룹아이디 리스트
	 */
	public static LinkedList<String> parseGroupChatIds(String jsonString) {
		// Keeps only chat ids of rooms known to DataContainer that are not empty group chats and
		// have more than one member. Missing "chatId" or malformed text gives an empty list.
		LinkedList<String> groupChatIds = new LinkedList<String>();		
		try {
			JSONObject jObj = new JSONObject(jsonString);
			if (jObj.has("chatId")) {
				JSONArray ary = jObj.getJSONArray("chatId");
				for (int i=0; i<ary.length(); i++) {
					DataRoom room = DataContainer.findRoom((String)ary.get(i));
					if(room != null && room.isEmptyGroupChat() == false && room.getMemberSize() > 1)
						groupChatIds.add((String)ary.get(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return groupChatIds;
	}
	 
	/**
	 * 룸 유저 여부 파싱
	 * @param userMap
	 * @param jsonString
	 * @return
	 */
	public static boolean collectRoomUserIds(HashMap<Integer, LinkedList<Integer>> userMap, String jsonString) {
		// Groups roomUserIds by retCode into the caller's map, which is not cleared first. Entries
		// are read from "0", "1", … until one is missing. A retCode of -4 or -10 clears the whole
		// map and returns false. retCode is declared outside the loop, so an entry without one
		// reuses the previous entry's code.
		boolean result = true;
		try {
			JSONObject jObj = new JSONObject(jsonString);
			int index = 0;
			
			int retCode = -1;
			while (jObj.has(String.valueOf(index))) {
				JSONObject j = jObj.getJSONObject(String.valueOf(index++));
				int roomUserId = -1;
				if (j.has("roomUserId"))
					roomUserId = j.getInt("roomUserId");
				
				if (j.has("retCode"))
					retCode = j.getInt("retCode");
				
				if (retCode == -4 || retCode == -10) {
					result = false;
					userMap.clear();
					return result;
				}
				
				int uid = roomUserId;
				// A success that has no roomUserId is moved to key 99999, but only when key 0 is
				// not in the map yet. Example: {retCode:0, roomUserId:5} followed by {retCode:0}
				// puts [5, -1] under 0. The 99999 value also carries over to later entries that
				// have no retCode.
				if (!userMap.containsKey(retCode)) {
					if (retCode==0 && uid==-1) {
						retCode = 99999;
					}
					if (!userMap.containsKey(retCode)) {
						LinkedList<Integer> ids = new LinkedList<Integer>();
						userMap.put(retCode, ids);
					}
				}
				
				userMap.get(retCode).add(uid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 멤버정보 파싱
	 * @param jsonString
	 * @return
	 */
	public static SocialMemberActivity.MemberInfo parseMemberInfo(String jsonString) {
		// Always returns a MemberInfo. Missing fields become "" and an empty list, and a failure
		// keeps whatever was read before it.
		String type = "";
		String memo = "";
		ArrayList<String> usns = new ArrayList<String>();
		
		try {
			JSONObject jObj = new JSONObject(jsonString);
			JSONArray ary = new JSONArray();
			
			if (jObj.has("type"))
				type = jObj.getString("type");
			
			if (jObj.has("memo"))
				memo = jObj.getString("memo");
			
			memo = URLDecoder.decode(memo, "UTF-8");
			
			if (jObj.has("memberList"))
				ary = jObj.getJSONArray("memberList");
			
			for (int i=0; i<ary.length(); i++) {
				String usn = ary.getString(i);
				usns.add(usn);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return new SocialMemberActivity.MemberInfo(type, memo, usns);
	}
	
	/**
	 * 날짜 단위로 갤러리 이벤트를 파싱
	 * @param jsonString
	 * @param type
	 * @return
	 */
	public static HashMap<Integer, LinkedList<DateSection>> parseEventMap(String jsonString, int type) {
		// Uses only entries with mediaType 10 or 99. Consecutive kept entries from the same local
		// calendar day share one DateSection. A change of day starts a new section, so entries
		// from the same day that are not next to each other go into separate sections. Sections
		// are filed under their getId().
		HashMap<Integer, LinkedList<DateSection>> result = new HashMap<Integer, LinkedList<DateSection>>();
		try {
			JSONObject jObj = new JSONObject(jsonString);
			if (jObj.has("eventList")) {
				JSONArray ary = jObj.getJSONArray("eventList");
				DateSection ds = null;
				MediaMessage m = null;
				
				int date = 0;
				for (int i=0; i<ary.length(); i++) {
					JSONObject obj = ary.getJSONObject(i);
					int id = obj.getInt("id");
					int postId = obj.getInt("postId");
					long time 	= obj.getLong("stime");
					String usn 	= obj.getString("usn");
					int media_type = obj.getInt("mediaType");
					if (media_type!=10 && media_type!=99) {
						continue;
					}
					if (obj.has("media")) {
						String mediaString = obj.getString("media");
						mediaString = URLDecoder.decode(mediaString, "UTF-8");
						// Type 99 media is an array, and the first part of type 10 becomes m. m is
						// declared outside the loop, so an entry without media, or a type-99 entry
						// with no type-10 part, reuses the previous entry's media.
						if(media_type == 99){
							JSONArray array = new JSONArray(mediaString);
							
							for(int j = 0;j < array.length(); j++){
								JSONObject o = array.getJSONObject(j);
								if(o.getInt("type") == 10){
									m = MediaMessage.fromJson(o);
									break;
								}
							}
						}else{
							JSONObject mediaObj = new JSONObject(mediaString);
							m = MediaMessage.fromJson(mediaObj);
						}
						
					}
					
					Calendar cc = Calendar.getInstance();
					// "stime" is in seconds, so it is multiplied by 1000 for Calendar.
					cc.setTimeInMillis((long)time*1000);
					int year = cc.get(Calendar.YEAR);
					int month = cc.get(Calendar.MONTH);
					int day = cc.get(Calendar.DATE);
					// Builds a key used only to compare days. Calendar months run 0 to 11, so year
					// Y, month index M and day D give Y*10000 + M*100 + D.
					int yymmdd = year*10000 + month*100 + day;
					if (yymmdd != date) {
						date = yymmdd;
						ds = new DateSection(id, postId, usn, time);
					}
					
					ds.addItem(m, type, postId);

					if (!result.containsKey(ds.getId())) {
						LinkedList<DateSection> items = new LinkedList<DateSection>();
						result.put(ds.getId(), items);
					}
					// The contains check stops a section from being listed twice while later items
					// from the same day are added to it.
					if (!result.get(ds.getId()).contains(ds)) {
						result.get(ds.getId()).add(ds);						
					}	
					
					// lastGalleryTime becomes the last entry's stime plus 1. This happens only
					// when the last array entry passes the mediaType filter, because filtered
					// entries continue before reaching this line.
					if(i == (ary.length() - 1))SocialDataStore.lastGalleryTime = time + 1; 
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 이벤트 횟수 갯수 파싱
	 * @param jsonString
	 * @param type
	 * @return <br> 
	 * 1. yn event => (key = "Y" and "N"<br>
	 * , value = count) <br> 
	 * 2. test => (key = option index key, value = count)
	 */
	public static HashMap<String, Integer> parseEventCounts(String jsonString, int type) {
		// Type 10 reads the "Y" and "N" counts. Any other type reads numeric keys with the same
		// gap-tolerant probing as parsePost. Example: {"1":2,"3":5} gives {1=2, 3=5}. A missing
		// "event" gives an empty map.
		HashMap<String, Integer> result = new HashMap<String, Integer>();
		try {
			JSONObject jObj = new JSONObject(jsonString);
			
			if (jObj.has("event")) {
				JSONObject json = jObj.getJSONObject("event");
				if (type != 10) {
					int i = 0;
					int j = 0;
					while (i<json.length()) {
						if (json.has(String.valueOf(j))) {
							result.put(String.valueOf(j), json.getInt(String.valueOf(j)));
							i++;
						}
						j++;
					}
				}
				else {
					if (json.has("Y")) {
						result.put("Y", json.getInt("Y"));
					}
					if (json.has("N")) {
						result.put("N", json.getInt("N"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 초대 리스트 파싱
	 * @param jsonString
	 * @param isForAdmin
	 * @return ArrayList<InvitationItem>
	 */
	public static ArrayList<InvitationItem> parseInviteList(String jsonString, boolean isForAdmin) {
		// Returns null when "inviteList" is absent. Entries without "inviterUSN" are skipped, and
		// when isForAdmin is false only invitations sent by the current user are kept. id,
		// inviteKey and expireTime are declared outside the loop, so an entry that lacks one
		// reuses the previous entry's value.
		ArrayList<InvitationItem> list = new ArrayList<InvitationItem>();
		try {
			JSONObject jObj = new JSONObject(jsonString);
			if (jObj.has("inviteList")) {
				JSONArray inviteListArray = jObj.getJSONArray("inviteList");
				int id = 0;
				String inviterUSN = "";
				String inviteKey = "";
				long expireTime = 0;
				for (int i=0; i<inviteListArray.length(); i++) {
					JSONObject curObject = inviteListArray.getJSONObject(i);
					if (curObject.has("inviterUSN")) {
						inviterUSN = curObject.getString("inviterUSN");
						if (!isForAdmin) {
							if (!inviterUSN.equals(DataContainer.getMyUsn())) {
								continue;
							}
						}
						
						if (curObject.has("id")) {
							id = curObject.getInt("id");
						}
						if (curObject.has("inviteKey")) {
							inviteKey = curObject.getString("inviteKey");
						}
						if (curObject.has("expireTime")) {
							expireTime = curObject.getLong("expireTime");
						}
						InvitationItem item = new InvitationItem(id, inviterUSN, expireTime, inviteKey);
						list.add(item);
					}
				}
			}
			else {
				list = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}

/*
 * Turns each ApiRequest into a compact text line and exchanges it with the server over one shared
 * socket that is opened lazily. encodeRequest() replaces the path and every parameter name with
 * short codes from two lookup tables built once in the constructor, then send() writes that line
 * through a SocketConnection and reads back one response. send() is synchronized, so requests from
 * different threads take turns on the connection and each read follows its own write. When a read
 * returns null or anything throws, the connection is closed and dropped, so the next send()
 * reconnects.
 */
package kr.co.rensafen.social.network;

import java.util.HashMap;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.RegionManager;

public class SocialClient implements SocketConnection.ErrorListener {
	/**
	 * Created on the first getInstance() call; that method is synchronized, so two threads cannot
	 * build two clients.
	 */
	private static SocialClient instance = null;
	SocialClient self = null;
	/**
	 * Null until the first send() and again after any failure or disconnect(); send() reopens it
	 * whenever it is null.
	 */
	SocketConnection connection = null;
	
	/**
	 * Maps each parameter name to its wire code, e.g. roomId to "26"; cv keeps its own name as its
	 * code.
	 */
	HashMap<String, String> paramNames;
	/**
	 * Maps each endpoint path to its wire code, e.g. /moim/userlist.php to "b35".
	 */
	HashMap<String, String> pathCodes;
	
	/**
	 * Used as both the connect timeout and the read timeout for each new SocketConnection.
	 */
	private static int timeoutMs = 7000;
	
	public static synchronized SocialClient getInstance() {
		if (instance == null) {
			instance = new SocialClient();
		}
		return instance;
	}

	private SocialClient() {
		init();
	}
	
	private void init() {
		initParamNames();
		initPathCodes();
	}
	
	private void initParamNames() {
		paramNames = new HashMap<String, String>();
		paramNames.put("contents", "01");
		paramNames.put("count", "02");
		paramNames.put("d_pcount", "03");
		paramNames.put("description", "04");
		paramNames.put("fromId", "05");
		paramNames.put("fromTime", "06");
		paramNames.put("idlist", "07");
		paramNames.put("interest", "08");
		paramNames.put("inviter", "09");
		paramNames.put("lastId", "10");
		paramNames.put("lastPostId", "11");
		paramNames.put("lastTime", "12");
		paramNames.put("maxId", "13");
		paramNames.put("maxPostId", "14");
		paramNames.put("maxTime", "15");
		paramNames.put("media", "16");
		paramNames.put("mediaType", "17");
		paramNames.put("mode", "18");
		paramNames.put("name", "19");
		paramNames.put("oldPN", "20");
		paramNames.put("order", "21");
		paramNames.put("orderby", "22");
		paramNames.put("phoneNumber", "23");
		paramNames.put("postId", "24");
		paramNames.put("replyId", "25");
		paramNames.put("roomId", "26");
		paramNames.put("roomIds", "27");
		paramNames.put("roomName", "28");
		paramNames.put("status", "29");
		paramNames.put("type", "30");
		paramNames.put("cv", "cv");
		paramNames.put("d_lcount", "31");
		paramNames.put("d_rcount", "32");
		paramNames.put("defaultInvitation", "33");
		paramNames.put("mediaTypes", "34");
		paramNames.put("postType", "35");
		paramNames.put("push", "36");
		paramNames.put("replyTo", "37");
		paramNames.put("targetPNs", "38");
		paramNames.put("textInfo", "39");
		paramNames.put("textType", "40");
		
		paramNames.put("privilege", "41");
		paramNames.put("targetPN", "42");
	}
	
	private void initPathCodes() {
		pathCodes = new HashMap<String, String>();
		pathCodes.put("/moim/acceptinvite.php", "b01");
		pathCodes.put("/moim/adduser.php", "b02");
		pathCodes.put("/moim/badge_new.php", "b03");
		pathCodes.put("/moim/changeChief.php", "b04");
		pathCodes.put("/moim/changePN.php", "b05");
		pathCodes.put("/moim/createroom.php", "b06");
		pathCodes.put("/moim/delpost.php", "b07");
		pathCodes.put("/moim/delreply.php", "b08");
		pathCodes.put("/moim/delusers.php", "b09");
		pathCodes.put("/moim/findpost.php", "b10");
		pathCodes.put("/moim/getPrivilege.php", "b11");
		pathCodes.put("/moim/getRoomInfo.php", "b12");
		pathCodes.put("/moim/like.php", "b13");
		pathCodes.put("/moim/likepeoplelist.php", "b14");
		pathCodes.put("/moim/log2.php", "b15");
		pathCodes.put("/moim/medialist.php", "b16");
		pathCodes.put("/moim/namelist.php", "b17");
		pathCodes.put("/moim/postContentsList.php", "b18");
		pathCodes.put("/moim/postIdList.php", "b19");
		pathCodes.put("/moim/posting.php", "b20");
		pathCodes.put("/moim/postlist.php", "b21");
		pathCodes.put("/moim/reply.php", "b22");
		pathCodes.put("/moim/replylist.php", "b23");
		pathCodes.put("/moim/roomlist.php", "b24");
		pathCodes.put("/moim/roomlist_invite.php", "b25");
		pathCodes.put("/moim/roomlist_lazy.php", "b26");
		pathCodes.put("/moim/rreplylist.php", "b27");
		pathCodes.put("/moim/setInterestRoom.php", "b28");
		pathCodes.put("/moim/unlike.php", "b29");
		pathCodes.put("/moim/updatePost.php", "b30");
		pathCodes.put("/moim/updatePrivilege.php", "b31");
		pathCodes.put("/moim/updateReply.php", "b32");
		pathCodes.put("/moim/updateRoom.php", "b33");
		pathCodes.put("/moim/userinfo.php", "b34");
		pathCodes.put("/moim/userlist.php", "b35");
	}
	
	@Override
	public void onError(Exception e) {
	}
	
	public void disconnect() {
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}
	
	public synchronized String send(ApiRequest request) {
		String content = encodeRequest(request);
		String result = null;
		try {
			if (connection == null) {
				// The server address is looked up from RegionManager on each reconnect, so a
				// changed server is picked up once the old connection has been dropped.
				RegionManager.ServerInfo server = RegionManager.getInstance().getHServer();
				if (server != null) {
					connection = new SocketConnection(server.host, server.port, timeoutMs);
				}
			}
			// The cookie from SocialHttpClient is handed over before every send; SocketConnection
			// appends it only on a new connection or when the cookie has changed.
			connection.setExtraParams(SocialHttpClient.getInstance().cookie);
			connection.send(content);
			result = connection.read();
			
			// A null read means the exchange failed; dropping the connection gives the next
			// request a fresh socket instead of a stream that may be stuck partway through a
			// frame.
			if (result == null) {
				connection.close();
				connection = null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			if (connection != null) {
				connection.close();
				connection = null;
			}
			return null;
		}
		
		return result;
	}
	
	// 경로와 파라미터 이름을 짧은 코드로 바꿔 요청 문자열을 만든다.
	private String encodeRequest(ApiRequest request) {
		StringBuffer sb = new StringBuffer();
		// Each parameter becomes its code followed directly by its value, joined by &:
		// /moim/getPrivilege.php with roomId 5 starts "b11265". HashMap order decides the order of
		// the parameters, and a name or path missing from the tables is appended as the text null.
		sb.append(pathCodes.get(request.path));
		boolean first = true;
		for (String name : request.params.keySet()) {
			if (first == false)
				sb.append("&");
			else
				first = false;
			DebugLog.debug("social", " change : " + name + " " + paramNames.get(name));
			sb.append(paramNames.get(name)).append(request.params.get(name));
		}
		return sb.toString();
	}
}

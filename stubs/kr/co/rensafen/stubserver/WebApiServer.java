package kr.co.rensafen.stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import java.net.ServerSocket;
import java.net.Socket;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's web API (region keys WAS, WAS_BRAND, WAS_LOCAL, WEB and H), written from
 * social.network.SocialHttpClient (clubs, posts, replies, likes, members, invitations, user IDs,
 * profile history, self stickers, stamps, click-to-chat, brand rooms, log-in cookie),
 * storage.resource.StickerStoreClient (sticker store), client.socket.ServiceUrlFetcher (streaming
 * URL) and the notice / policy pages of ui.setting.TicTocAnnounceActivity and InstallActivity; also the
 * content partners and outside web APIs (video feeds, music chart, products, TV clips, geocoding) from
 * the small set in PartnerData.
 * Requests are form posts; replies are the JSON that social.library.SocialJsonParser and the other
 * callers read, computed from the data the requests stored (kept in memory). A path it does not
 * serve answers 404 with retCode -1. HTTP is spoken on plain sockets (not the JDK's HttpServer, whose
 * header names come out as "Set-cookie", while SocialHttpClient looks for "Set-Cookie").
 */
public class WebApiServer {

	static class Club {
		int id;
		String name;
		String description = "";
		String creator;
		String media = "";
		int mediaType;
		int defaultInvitation;
		String chatId = "";
		long createTime;
		long metaTime;
		long updateTime;
		final Map<String, Member> members = Collections.synchronizedMap(new LinkedHashMap<String, Member>());
		final Map<String, String> invites = Collections.synchronizedMap(new LinkedHashMap<String, String>());
		final Map<String, Long> inviteTimes = Collections.synchronizedMap(new HashMap<String, Long>());
	}

	static class Member {
		String usn;
		String inviter = "";
		int status = 1;
		long joinDate;
		/** "u_lv" as the app reads it: 10 the host, 5 staff with a right beyond inviting, 1 a member. */
		int level = 1;
		/** Staff rights as DataSocialPrivilege.getPrivilegeString writes them ("invitation:1,kickout:0,..."). */
		String privileges = "";
	}

	static class Post {
		int id;
		int roomId;
		String usn;
		long time;
		long updateTime;
		String contents = "";
		String media = "";
		int mediaType;
		int textType;
		String textInfo = "";
		int postType;
		int optCnt;
		int views;
		boolean deleted;
		long expired;
		/** Event ("Y"/"N") and poll ("1".."n") answers by user. */
		final Map<String, String> answers = Collections.synchronizedMap(new LinkedHashMap<String, String>());
		final Set<String> likes = Collections.synchronizedSet(new LinkedHashSet<String>());
		final List<Reply> replies = Collections.synchronizedList(new ArrayList<Reply>());
	}

	static class Reply {
		int no;
		int id;
		String usn;
		long time;
		int mediaType;
		String media = "";
		int textType;
		int replyTo;
		String textInfo = "";
		String contents = "";
	}

	private final String host;
	private final ChatServer chat;
	private final FileServer files;
	private ServerSocket server;
	private final AtomicInteger ids = new AtomicInteger(100);
	private final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<String, String>());
	private final Map<Integer, Club> clubs = Collections.synchronizedMap(new LinkedHashMap<Integer, Club>());
	private final Map<Integer, Post> posts = Collections.synchronizedMap(new LinkedHashMap<Integer, Post>());
	private final Map<String, String> userIds = Collections.synchronizedMap(new HashMap<String, String>());
	private final Set<String> searchable = Collections.synchronizedSet(new LinkedHashSet<String>());
	private final Map<String, Set<Integer>> deletedHistory = Collections.synchronizedMap(new HashMap<String, Set<Integer>>());
	private final Map<String, Boolean> agreedTerms = Collections.synchronizedMap(new HashMap<String, Boolean>());
	private final List<String[]> notices = Collections.synchronizedList(new ArrayList<String[]>());
	private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, Json> clickRooms = Collections.synchronizedMap(new HashMap<String, Json>());
	private final Map<String, List<Json>> clickMessages = Collections.synchronizedMap(new HashMap<String, List<Json>>());
	private final Map<String, List<Json>> brandMessages = Collections.synchronizedMap(new HashMap<String, List<Json>>());
	/** Brand room > user -> the name, phone and email the user shares with the brand ("" when not given). */
	private final Map<String, String[]> brandUsers = new HashMap<String, String[]>();
	private final Map<Integer, Json> selfStickers = Collections.synchronizedMap(new LinkedHashMap<Integer, Json>());
	/** Sticker packs of the store: name -> [title, price, content, file names...]. */
	private final Map<String, String[]> stickerPacks = Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
	private volatile String latestVersion = "";
	/** SMS invitations sent by each user, and how many one may send. */
	private final Map<String, Integer> smsSent = new HashMap<String, Integer>();
	static final int SMS_LIMIT = 100;
	/** The numbers each user's SMS invitations went to, as "usn>number". */
	private final List<String> smsTo = Collections.synchronizedList(new ArrayList<String>());

	private Thread accept;

	public WebApiServer(String host, ChatServer chat, FileServer files) {
		this.host = host;
		this.chat = chat;
		this.files = files;
	}

	public int start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName(host));
		accept = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						Thread t = new Thread(new Runnable() {
							public void run() {
								exchange(s);
							}
						}, "stub-web-" + s.getPort());
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "stub-web-accept");
		accept.setDaemon(true);
		accept.start();
		return server.getLocalPort();
	}

	public void stop() {
		try {
			if (server != null) {
				server.close();
				// the port takes connections until the accept call under way has returned
				accept.join();
			}
		} catch (IOException e) {
			// ignore
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** One HTTP request on the socket, answered with "Connection: close". */
	static class Exchange {
		String method;
		String rawPath;
		String rawQuery;
		final Map<String, List<String>> headers = new HashMap<String, List<String>>();
		byte[] body;
		final List<String[]> responseHeaders = new ArrayList<String[]>();
		OutputStream out;

		List<String> header(String name) {
			return headers.get(name.toLowerCase());
		}
	}

	void exchange(Socket s) {
		try {
			s.setSoTimeout(30000);
			InputStream in = s.getInputStream();
			Exchange ex = new Exchange();
			ex.out = s.getOutputStream();
			String requestLine = FileServer.readLine(in);
			if (requestLine == null || requestLine.split(" ").length < 2) {
				return;
			}
			ex.method = requestLine.split(" ")[0];
			String uri = requestLine.split(" ")[1];
			int q = uri.indexOf('?');
			ex.rawPath = q < 0 ? uri : uri.substring(0, q);
			ex.rawQuery = q < 0 ? null : uri.substring(q + 1);
			String line;
			int length = 0;
			while ((line = FileServer.readLine(in)) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					String name = line.substring(0, colon).trim().toLowerCase();
					String value = line.substring(colon + 1).trim();
					List<String> values = ex.headers.get(name);
					if (values == null) {
						values = new ArrayList<String>();
						ex.headers.put(name, values);
					}
					values.add(value);
					if (name.equals("content-length")) {
						length = Integer.parseInt(value);
					}
				}
			}
			// Only a body announced by Content-Length is read. A request in chunked transfer
			// encoding, which HTTP/1.1 allows, reaches serve with an empty body, and its chunks
			// stay unread on the socket.
			ex.body = new byte[length];
			int read = 0;
			while (read < length) {
				int n = in.read(ex.body, read, length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			serve(ex);
		} catch (IOException e) {
			// client went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/** The numbers that usn's SMS invitations went to, in the order sent. */
	public List<String> getSmsInvitees(String usn) {
		List<String> numbers = new ArrayList<String>();
		synchronized (smsTo) {
			for (String s : smsTo) {
				if (s.startsWith(usn + ">")) {
					numbers.add(s.substring(usn.length() + 1));
				}
			}
		}
		return numbers;
	}

	/** Adds a notice that /api/tictoc/getNotice and getLastNotice hand out; the chat server announces its id. */
	public void addNotice(String name, String title, String body) {
		notices.add(new String[] { name, title, body, String.valueOf(notices.size() + 1) });
		chat.announceNotice(notices.size());
	}

	/**
	 * Adds a sticker pack to the store. Its package "name.tar.gz" (the images and their "T_"
	 * thumbnails, as StickerInstallTask unpacks it, and the tab icons "name_normal.png" and
	 * "name_select.png", here the first image) is stored on the file server for "g:" downloads. The
	 * app names the pack "(name)" and finds it from an image name's part before the first dot, so
	 * the images are named "name.*".
	 */
	public void addStickerPack(String name, String title, int price, Map<String, byte[]> images) {
		List<String> entry = new ArrayList<String>();
		entry.add(title);
		entry.add(String.valueOf(price));
		String packageName = name + ".tar.gz";
		entry.add(packageName);
		try {
			java.io.ByteArrayOutputStream tar = new java.io.ByteArrayOutputStream();
			for (Map.Entry<String, byte[]> e : images.entrySet()) {
				tarEntry(tar, e.getKey(), e.getValue());
				tarEntry(tar, "T_" + e.getKey(), e.getValue());
				files.putFile(e.getKey(), e.getValue());
				files.putFile("T_" + e.getKey(), e.getValue());
				entry.add(e.getKey());
			}
			byte[] icon = images.values().iterator().next();
			tarEntry(tar, name + "_normal.png", icon);
			tarEntry(tar, name + "_select.png", icon);
			tar.write(new byte[1024]);
			java.io.ByteArrayOutputStream gz = new java.io.ByteArrayOutputStream();
			java.util.zip.GZIPOutputStream out = new java.util.zip.GZIPOutputStream(gz);
			out.write(tar.toByteArray());
			out.close();
			files.putFile(packageName, gz.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		stickerPacks.put(name, entry.toArray(new String[0]));
	}

	/** One ustar entry: a 512-byte header, then the data padded to 512 bytes. */
	static void tarEntry(java.io.ByteArrayOutputStream tar, String name, byte[] data) throws IOException {
		byte[] header = new byte[512];
		put(header, 0, name);
		put(header, 100, "0000644");
		put(header, 108, "0000000");
		put(header, 116, "0000000");
		put(header, 124, String.format("%011o", data.length));
		put(header, 136, String.format("%011o", System.currentTimeMillis() / 1000));
		for (int i = 148; i < 156; i++) {
			header[i] = ' ';
		}
		header[156] = '0';
		put(header, 257, "ustar");
		put(header, 263, "00");
		long sum = 0;
		for (byte b : header) {
			sum += b & 0xff;
		}
		put(header, 148, String.format("%06o", sum));
		header[155] = ' ';
		tar.write(header);
		tar.write(data);
		tar.write(new byte[(512 - data.length % 512) % 512]);
	}

	static void put(byte[] header, int offset, String text) {
		byte[] b = text.getBytes(StubCodec.UTF8);
		System.arraycopy(b, 0, header, offset, b.length);
	}

	/** Lowercase MD5 hex, as StickerCategoryStoreDetail.checkFileMd5 computes it. */
	static String md5Hex(byte[] data) {
		try {
			return StubCodec.toHex(MessageDigest.getInstance("MD5").digest(data)).toLowerCase();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------------ plumbing

	static class Request {
		String path;
		String[] segments;
		Map<String, String> params = new HashMap<String, String>();
		String usn;

		String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		int getInt(String key, int def) {
			try {
				return Integer.parseInt(get(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		long getLong(String key, long def) {
			try {
				return Long.parseLong(get(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The numeric path segment at the index after the API name (e.g. /api/moim/postList/usn/7 -> 1 is 7). */
		int segInt(int index) {
			try {
				return Integer.parseInt(segments[4 + index]);
			} catch (RuntimeException e) {
				return -1;
			}
		}

		String seg(int index) {
			return 4 + index < segments.length ? segments[4 + index] : "";
		}
	}

	static Map<String, String> parseForm(String text, Map<String, String> into) {
		if (text == null || text.length() == 0) {
			return into;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String raw = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(raw, "UTF-8"));
			} catch (IllegalArgumentException e) {
				into.put(key, raw);
			} catch (UnsupportedEncodingException e) {
				into.put(key, raw);
			}
			into.put("raw:" + key, raw);
		}
		return into;
	}

	void serve(Exchange ex) throws IOException {
		Request r = new Request();
		try {
			// some pages are built as "http://host:port/" + "/api/...": double slashes count as one
			r.path = ex.rawPath.replaceAll("/+", "/");
			r.segments = r.path.split("/");
			for (int i = 0; i < r.segments.length; i++) {
				r.segments[i] = URLDecoder.decode(r.segments[i], "UTF-8");
			}
			parseForm(ex.rawQuery, r.params);
			parseForm(new String(ex.body, StubCodec.UTF8), r.params);
			r.usn = caller(ex, r);
			String name = r.segments.length > 3 ? r.segments[1] + "/" + r.segments[2] + "/" + r.segments[3] : r.path;
			Object reply = route(ex, r, name);
			if (reply == null) {
				send(ex, 404, "application/json", Json.obj().put("retCode", -1).put("result", "fail").put("retMsg", "not served: " + r.path).toString());
			} else if (reply instanceof byte[]) {
				send(ex, 200, "image/png", (byte[]) reply);
			} else if (reply instanceof Html) {
				send(ex, 200, "text/html; charset=utf-8", reply.toString());
			} else {
				send(ex, 200, "application/json; charset=utf-8", reply.toString());
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json", Json.obj().put("retCode", -1).put("result", "fail").put("retMsg", String.valueOf(e)).toString());
		}
	}

	static class Html {
		final String text;

		Html(String text) {
			this.text = text;
		}

		public String toString() {
			return text;
		}
	}

	static void send(Exchange ex, int status, String type, String text) throws IOException {
		send(ex, status, type, text.getBytes(StubCodec.UTF8));
	}

	static void send(Exchange ex, int status, String type, byte[] data) throws IOException {
		StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(status == 200 ? " OK" : status == 404 ? " Not Found" : " Error")
				.append("\r\nContent-Type: ").append(type).append("\r\nContent-Length: ").append(data.length).append("\r\nConnection: close\r\n");
		for (String[] h : ex.responseHeaders) {
			head.append(h[0]).append(": ").append(h[1]).append("\r\n");
		}
		head.append("\r\n");
		ex.out.write(head.toString().getBytes(StubCodec.UTF8));
		ex.out.write(data);
		ex.out.flush();
	}

	/** The user of the log-in cookie; else the "authkey" (the app's userId) of the request. */
	String caller(Exchange ex, Request r) {
		List<String> cookies = ex.header("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String c : header.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals("RF_SESSION") && sessions.containsKey(kv[1])) {
						return sessions.get(kv[1]);
					}
				}
			}
		}
		if (r.params.containsKey("authkey")) {
			return chat.usnOfUserId(r.get("authkey"));
		}
		return null;
	}

	static String enc(String text) {
		try {
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/** The SMS invitations the user has left. */
	int smsLeft(String me) {
		Integer sent = smsSent.get(me == null ? "" : me);
		return SMS_LIMIT - (sent == null ? 0 : sent);
	}

	static Json ok() {
		return Json.obj().put("retCode", 0).put("result", "success");
	}

	static Json fail(int code, String message) {
		return Json.obj().put("retCode", code).put("result", "fail").put("retMsg", message);
	}

	/** The app's AesEncryptor transport (AES/CBC from the SHA-256 of rensafen.transport.key), reversed. */
	static String aesDecrypt(String base64) {
		try {
			byte[] secret = MessageDigest.getInstance("SHA-256").digest(System.getProperty("rensafen.transport.key", "rensafen").getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, 0, 16, "AES"), new IvParameterSpec(secret, 16, 16));
			return new String(cipher.doFinal(Base64.getDecoder().decode(base64.replace(' ', '+'))), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** TicTocSecurity.obfuscate is a hex of the UTF-8 text. */
	static String unhex(String hex) {
		try {
			return new String(StubCodec.fromHex(hex), StubCodec.UTF8);
		} catch (RuntimeException e) {
			return hex;
		}
	}

	// ------------------------------------------------------------------ routes

	Object route(Exchange ex, Request r, String name) {
		Object partner = partner(r);
		if (partner != null) {
			return partner;
		}
		if (name.equals("api/auth/login")) {
			return login(ex, r);
		}
		if (name.startsWith("api/moim/") || name.equals("api/search/post")) {
			return club(r, name.substring(name.lastIndexOf('/') + 1), name);
		}
		if (name.startsWith("api/tictoc/")) {
			return tictoc(r, name.substring("api/tictoc/".length()));
		}
		if (name.startsWith("api/auth/")) {
			Object xml = userIdXml(r, name.substring("api/auth/".length()));
			return xml != null ? xml : auth(r, name.substring("api/auth/".length()));
		}
		if (name.startsWith("api/profileHistory/") || name.startsWith("api/profile/")) {
			return profile(r, name);
		}
		if (name.startsWith("api/clicktochat/")) {
			// the operation has two segments ("room/get"), beyond the three that name holds
			return clickToChat(r, r.path.substring(r.path.indexOf("api/clicktochat/") + "api/clicktochat/".length()));
		}
		if (name.startsWith("api/brand/")) {
			// two segments too ("roomuser/get")
			return brand(r, r.path.substring(r.path.indexOf("api/brand/") + "api/brand/".length()));
		}
		if (name.equals("api/sticker/getStickerInfo")) {
			return stickerStore(r);
		}
		if (name.startsWith("api/selfSticker/")) {
			return selfSticker(r, name.substring("api/selfSticker/".length()));
		}
		if (name.startsWith("api/stamp/")) {
			return stamp(r, name.substring("api/stamp/".length()));
		}
		if (name.equals("api/streaming/getServiceUrl")) {
			List<Json> info = new ArrayList<Json>();
			for (int q = 1; q <= 3; q++) {
				info.add(Json.obj().put("quality", String.valueOf(q)).put("serviceUrl",
						"rtsp://" + host + ":" + files.getPort() + "/" + r.get("fileName")));
			}
			return Json.obj().put("retCode", "0").put("serviceInfo", info);
		}
		if (name.startsWith("api/smsInvite/")) {
			// the numbers come AES-encrypted (TicTocSecurity.urlEncrypt); a user sends at most SMS_LIMIT invitations
			String raw = r.params.containsKey("invitee") ? r.get("invitee") : r.get("pn");
			String invitee = aesDecrypt(raw) != null ? aesDecrypt(raw) : raw;
			int count = invitee.split(",").length;
			String sender = r.usn == null ? "" : r.usn;
			synchronized (smsSent) {
				int sent = smsSent.containsKey(sender) ? smsSent.get(sender) : 0;
				if (sent + count > SMS_LIMIT) {
					return fail(-4, "limit").put("remainCnt", String.valueOf(SMS_LIMIT - sent)).put("remainMaxCnt", String.valueOf(SMS_LIMIT));
				}
				smsSent.put(sender, sent + count);
				for (String number : invitee.split(",")) {
					smsTo.add(sender + ">" + number.trim());
				}
				return ok().put("invitee", invitee).put("count", count).put("remainCnt", String.valueOf(SMS_LIMIT - sent - count))
						.put("remainMaxCnt", String.valueOf(SMS_LIMIT));
			}
		}
		return null;
	}

	Object login(Exchange ex, Request r) {
		String usn = chat.usnOfUserId(r.get("authkey"));
		if (usn == null) {
			usn = unhex(r.get("usn"));
			if (!chat.isUser(usn)) {
				return fail(-401, "unknown user");
			}
		}
		String token = StubCodec.randomHex(16);
		sessions.put(token, usn);
		ex.responseHeaders.add(new String[] { "Set-Cookie", "RF_SESSION=" + token + "; Path=/" });
		ex.responseHeaders.add(new String[] { "Set-Cookie", "RF_USN=" + enc(usn) + "; Path=/" });
		return ok().put("usn", usn);
	}

	// ------------------------------------------------------------------ clubs

	Json roomJson(Club c, String viewer) {
		int postCount = 0;
		synchronized (posts) {
			for (Post p : posts.values()) {
				if (p.roomId == c.id && !p.deleted) {
					postCount++;
				}
			}
		}
		Member me = viewer == null ? null : c.members.get(viewer);
		return Json.obj().put("Id", c.id).put("rN", enc(c.name)).put("cPN", c.creator).put("ds", enc(c.description))
				.put("MT", c.metaTime).put("UT", c.updateTime).put("st", me == null ? 1 : me.status).put("m", c.media).put("mT", c.mediaType)
				.put("iv", me == null ? "" : me.inviter).put("uCnt", c.members.size()).put("pC", postCount).put("roomType", 0)
				.put("defaultInvitation", String.valueOf(c.defaultInvitation)).put("ctime", c.createTime);
	}

	Json postJson(Post p, String viewer) {
		Json j = Json.obj().put("Id", p.id).put("pN", p.usn).put("t", p.time).put("ct", enc(p.contents)).put("mT", p.mediaType)
				.put("m", p.media).put("rC", p.replies.size()).put("lC", p.likes.size()).put("lk", viewer != null && p.likes.contains(viewer) ? "1" : "N")
				.put("UT", p.updateTime).put("tT", p.textType).put("tI", enc(p.textInfo)).put("postType", p.postType)
				.put("eventOptCnt", p.optCnt).put("rP", viewer != null && p.likes.contains(viewer) ? "Y" : "N")
				.put("viewCount", p.views);
		// events (10), polls (11) and posts holding one (99) carry their answers
		if (p.mediaType == 10 || p.mediaType == 11 || p.mediaType == 99) {
			j.put("event", answerCounts(p)).put("myEvent", viewer != null && p.answers.containsKey(viewer) ? p.answers.get(viewer) : "");
		}
		// an event's card counts those going, which the app reads from "joinCnt" (else it sums every answer)
		if (eventStart(p) >= 0) {
			j.put("joinCnt", Collections.frequency(new ArrayList<String>(p.answers.values()), "Y"));
		}
		return j;
	}

	/** Answers counted by value, as SocialJsonParser.parsePost and parseEventCounts read "event". */
	static Json answerCounts(Post p) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		synchronized (p.answers) {
			for (String a : p.answers.values()) {
				counts.put(a, counts.containsKey(a) ? counts.get(a) + 1 : 1);
			}
		}
		Json j = Json.obj();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			j.put(e.getKey(), e.getValue());
		}
		return j;
	}

	static Json replyJson(Reply x) {
		return Json.obj().put("no", x.no).put("id", x.id).put("usn", x.usn).put("time", x.time).put("mediaType", x.mediaType)
				.put("media", x.media).put("textType", x.textType).put("replyTo", x.replyTo).put("textInfo", x.textInfo)
				.put("rRCount", 0).put("contents", enc(x.contents));
	}

	/** The start (seconds) of the event that the post's media holds (type 10), else -1. */
	static long eventStart(Post p) {
		if (p.mediaType != 10 && p.mediaType != 99) {
			return -1;
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{[^{}]*\"type\"\\s*:\\s*10(?!\\d)[^{}]*\\}").matcher(p.media);
		if (!m.find()) {
			return -1;
		}
		java.util.regex.Matcher t = java.util.regex.Pattern.compile("\"stime\"\\s*:\\s*(\\d+)").matcher(m.group());
		return t.find() ? Long.parseLong(t.group(1)) : -1;
	}

	Member addMember(Club c, String usn, String inviter) {
		Member m = c.members.get(usn);
		if (m == null) {
			m = new Member();
			m.usn = usn;
			m.inviter = inviter == null ? "" : inviter;
			m.joinDate = System.currentTimeMillis() / 1000;
			c.members.put(usn, m);
			c.metaTime = m.joinDate;
		}
		return m;
	}

	/**
	 * Tells the club's joined members (those only invited not) but the sender, or the users named,
	 * through the chat server, as HandleAlarmTask reads it: P a post, N a comment, J a join, C the
	 * club handed over, S staff rights, I an invitation.
	 */
	void alert(Club c, String from, String type, long time, Json body, String... to) {
		for (String usn : to.length > 0 ? java.util.Arrays.asList(to) : new ArrayList<String>(c.members.keySet())) {
			Member m = c.members.get(usn);
			if (!usn.equals(from) && (to.length > 0 || m != null && m.status == 1)) {
				chat.clubAlert(usn, from, c.id, time, type, body.put("roomId", c.id).put("roomName", c.name).put("time", time).toString());
			}
		}
	}

	Club clubOf(int id) {
		return clubs.get(id);
	}

	List<Post> postsOf(int roomId) {
		List<Post> list = new ArrayList<Post>();
		synchronized (posts) {
			for (Post p : posts.values()) {
				if (p.roomId == roomId && !p.deleted) {
					list.add(0, p);
				}
			}
		}
		return list;
	}

	Object club(Request r, String op, String name) {
		String me = r.usn;
		// times in seconds, as the app reads them (AppClock.formatRelativeTime)
		long now = System.currentTimeMillis() / 1000;
		if (op.equals("createRoom")) {
			String creator = me != null ? me : r.seg(0);
			Club c = new Club();
			c.id = ids.incrementAndGet();
			c.name = r.get("roomName");
			c.description = r.get("description");
			c.media = r.get("media");
			c.mediaType = r.getInt("mediaType", 0);
			c.defaultInvitation = r.getInt("defaultInvitation", 0);
			c.chatId = r.get("chatId");
			c.creator = creator;
			c.createTime = c.metaTime = c.updateTime = now;
			Member m = addMember(c, creator, "");
			m.level = 10;
			clubs.put(c.id, c);
			return ok().put("roomId", c.id);
		}
		if (op.equals("roomList")) {
			String usn = me != null ? me : r.seg(0);
			StringBuilder idl = new StringBuilder();
			StringBuilder utl = new StringBuilder();
			List<Json> arl = new ArrayList<Json>();
			synchronized (clubs) {
				for (Club c : clubs.values()) {
					if (!c.members.containsKey(usn)) {
						continue;
					}
					if (idl.length() > 0) {
						idl.append('|');
						utl.append('|');
					}
					idl.append(c.id);
					utl.append(c.updateTime);
					arl.add(roomJson(c, usn));
				}
			}
			Json j = ok().put("arl", arl);
			if (idl.length() > 0) {
				j.put("idl", idl.toString()).put("utl", utl.toString());
			}
			return j;
		}
		if (op.equals("getRoomInfo")) {
			Club c = clubOf(r.segInt(0));
			if (c == null) {
				return fail(-2, "no room");
			}
			List<Json> info = new ArrayList<Json>();
			info.add(roomJson(c, me).put("inviteYN", c.defaultInvitation == 1 || (me != null && me.equals(c.creator)) ? "Y" : "N"));
			return ok().put("rInfo", info);
		}
		if (op.equals("updateRoom")) {
			Club c = clubOf(r.segInt(0));
			if (c == null) {
				return fail(-2, "no room");
			}
			if (r.params.containsKey("name") && r.get("name").length() > 0) {
				c.name = r.get("name");
			}
			if (r.params.containsKey("description")) {
				c.description = r.get("description");
			}
			if (r.params.containsKey("media")) {
				c.media = r.get("media");
				c.mediaType = r.getInt("mediaType", c.mediaType);
			}
			c.defaultInvitation = r.getInt("defaultInvitation", c.defaultInvitation);
			c.metaTime = c.updateTime = now;
			return ok().put("UT", c.updateTime);
		}
		if (op.equals("postList") || op.equals("myPostList") || op.equals("postMediaList")) {
			int roomId = op.equals("postList") ? r.segInt(1) : r.segInt(0);
			int count = r.getInt("count", 20);
			int lastId = r.getInt("lastId", Integer.MAX_VALUE);
			List<Json> list = new ArrayList<Json>();
			for (Post p : postsOf(roomId)) {
				if (p.id >= lastId || list.size() >= count) {
					continue;
				}
				if (op.equals("myPostList") && !p.usn.equals(me)) {
					continue;
				}
				if (op.equals("postMediaList")) {
					// the album: the posts of the asked media types, as SocialJsonParser.parseGalleryItems reads "mInfo"
					if (p.mediaType == 0 || (r.get("mediaTypes").length() > 0 && !("," + r.get("mediaTypes") + ",").contains("," + p.mediaType + ","))) {
						continue;
					}
					list.add(Json.obj().put("id", p.id).put("media", p.media).put("mediaType", p.mediaType).put("phoneNumber", p.usn).put("time", p.time));
					continue;
				}
				list.add(postJson(p, me));
			}
			return op.equals("postMediaList") ? ok().put("mInfo", list) : ok().put("postlist", list);
		}
		if (op.equals("post") && name.equals("api/search/post")) {
			// as SocialHttpClient.searchPost asks: "keyword", only my posts when "mine" is 1, a page of "rows" from "start"
			String text = r.get("keyword");
			List<Json> list = new ArrayList<Json>();
			int skip = r.getInt("start", 0);
			for (Post p : postsOf(r.getInt("roomId", -1))) {
				if (text.length() > 0 && p.contents.contains(text) && (r.getInt("mine", 0) != 1 || p.usn.equals(me))
						&& skip-- <= 0 && list.size() < r.getInt("rows", 20)) {
					list.add(postJson(p, me));
				}
			}
			return ok().put("postlist", list);
		}
		if (op.equals("posting")) {
			String author = me != null ? me : r.seg(0);
			Json result = ok();
			int index = 0;
			for (String idText : r.get("roomIds").split(",")) {
				Club c;
				try {
					c = clubOf(Integer.parseInt(idText.trim()));
				} catch (NumberFormatException e) {
					c = null;
				}
				if (c == null || !c.members.containsKey(author)) {
					result.put(String.valueOf(index++), Json.obj().put("postId", 0).put("retCode", -3));
					continue;
				}
				Post p = new Post();
				p.id = ids.incrementAndGet();
				p.roomId = c.id;
				p.usn = author;
				p.time = p.updateTime = now;
				p.contents = r.get("contents");
				p.media = r.get("media");
				p.mediaType = r.getInt("mediaType", 0);
				p.textType = r.getInt("textType", 0);
				p.textInfo = r.get("textInfo");
				p.postType = r.getInt("postType", 0);
				p.optCnt = r.getInt("optCnt", 0);
				posts.put(p.id, p);
				c.updateTime = now;
				alert(c, author, "P", now, Json.obj().put("postId", p.id));
				result.put(String.valueOf(index++), Json.obj().put("postId", p.id).put("retCode", 0));
			}
			return result;
		}
		Post post = null;
		if (op.equals("findPost") || op.equals("updatePost") || op.equals("delPost") || op.equals("likePost")) {
			post = posts.get(r.segInt(1));
		} else if (op.equals("clubReplyList")) {
			post = posts.get(r.segInt(0));
		} else if (op.equals("reply") || op.equals("delReply")) {
			post = posts.get(r.segInt(op.equals("reply") ? 2 : 1));
		} else if (op.equals("likePeopleList") || op.equals("eventJoin") || op.equals("eventMember") || op.equals("expirePoll")) {
			post = posts.get(r.segInt(1));
		}
		if (op.equals("findPost")) {
			if (post == null || post.deleted) {
				return fail(-4, "no post");
			}
			post.views++;
			return ok().put("0", postJson(post, me));
		}
		if (op.equals("updatePost")) {
			if (post == null || !post.usn.equals(me)) {
				return fail(-4, "no post");
			}
			post.contents = r.get("contents");
			post.media = r.get("media");
			post.mediaType = r.getInt("mediaType", post.mediaType);
			post.textType = r.getInt("textType", post.textType);
			post.textInfo = r.get("textInfo");
			post.updateTime = now;
			return ok().put("postId", post.id);
		}
		if (op.equals("delPost")) {
			if (post == null) {
				return fail(-4, "no post");
			}
			post.deleted = true;
			return ok().put("postId", post.id);
		}
		if (op.equals("likePost")) {
			if (post == null) {
				return fail(-4, "no post");
			}
			// the app sends 1 to like and -1 to take the like back
			if (r.getInt("type", 1) <= 0) {
				post.likes.remove(me);
			} else {
				post.likes.add(me);
			}
			return ok().put("rC", post.likes.size()).put("rP", post.likes.contains(me) ? "Y" : "N");
		}
		if (op.equals("likePeopleList")) {
			if (post == null) {
				return fail(-4, "no post");
			}
			// as SocialJsonParser.parseLikeUserList reads them
			List<Json> list = new ArrayList<Json>();
			synchronized (post.likes) {
				for (String usn : post.likes) {
					list.add(Json.obj().put("Id", list.size() + 1).put("pN", usn).put("lType", 1));
				}
			}
			return ok().put("list", list).put("count", post.likes.size());
		}
		if (op.equals("eventJoin") || op.equals("eventMember") || op.equals("expirePoll")) {
			if (post == null || post.deleted) {
				return fail(-4, "no post");
			}
			String type = r.get("type");
			if (op.equals("expirePoll")) {
				post.expired = now;
				return ok();
			}
			if (op.equals("eventJoin")) {
				if (post.expired > 0) {
					return fail(-20, "closed");
				}
				// "-1" takes the answer back
				if (type.equals("-1")) {
					post.answers.remove(me);
				} else {
					post.answers.put(me, type);
				}
				return ok().put("event", answerCounts(post));
			}
			List<String> members = new ArrayList<String>();
			synchronized (post.answers) {
				for (Map.Entry<String, String> e : post.answers.entrySet()) {
					if (e.getValue().equals(type)) {
						members.add(e.getKey());
					}
				}
			}
			String mine = me == null ? null : post.answers.get(me);
			return ok().put("type", type).put("memo", enc(mine == null ? "" : mine)).put("memberList", members);
		}
		if (op.equals("eventList")) {
			// events (media type 10, or 99 holding one) of the club from "stime" on, in seconds as the media's "stime"
			long from = r.getLong("stime", 0);
			long to = r.getLong("etime", 0);
			int count = r.getInt("cnt", 200);
			List<Post> events = new ArrayList<Post>();
			for (Post p : postsOf(r.segInt(0))) {
				long start = eventStart(p);
				if (start >= 0 && start >= from && (to <= 0 || start <= to)) {
					events.add(p);
				}
			}
			final boolean desc = r.get("order").equals("desc");
			Collections.sort(events, new java.util.Comparator<Post>() {
				public int compare(Post a, Post b) {
					int c = Long.compare(eventStart(a), eventStart(b));
					return desc ? -c : c;
				}
			});
			List<Json> list = new ArrayList<Json>();
			for (Post p : events) {
				if (list.size() < count) {
					list.add(Json.obj().put("id", p.id).put("postId", p.id).put("stime", eventStart(p)).put("usn", p.usn)
							.put("mediaType", p.mediaType).put("media", enc(p.media)));
				}
			}
			return ok().put("eventList", list);
		}
		if (op.equals("clubReplyList")) {
			if (post == null) {
				return fail(-4, "no post");
			}
			int count = r.getInt("count", 50);
			long lastId = r.getLong("lastId", Long.MAX_VALUE);
			long firstId = r.getLong("firstId", -1);
			List<Json> list = new ArrayList<Json>();
			synchronized (post.replies) {
				for (Reply x : post.replies) {
					if (x.id >= lastId || x.id <= firstId || list.size() >= count) {
						continue;
					}
					list.add(replyJson(x));
				}
			}
			if (list.isEmpty()) {
				return ok().put("retCount", 0);
			}
			return ok().put("reply", list).put("retCount", list.size());
		}
		if (op.equals("reply")) {
			if (post == null || post.deleted) {
				return fail(-4, "no post");
			}
			Reply x = new Reply();
			x.id = ids.incrementAndGet();
			x.no = post.replies.size() + 1;
			x.usn = me != null ? me : r.seg(0);
			x.time = now;
			x.contents = r.get("contents");
			x.media = r.get("media");
			x.mediaType = r.getInt("mediaType", 0);
			x.textType = r.getInt("textType", 0);
			x.textInfo = r.get("textInfo");
			x.replyTo = r.getInt("replyTo", 0);
			post.replies.add(x);
			post.updateTime = now;
			Club c = clubOf(post.roomId);
			if (c != null) {
				c.updateTime = now;
				alert(c, x.usn, "N", now, Json.obj().put("postId", post.id).put("replyNo", x.no).put("postSenderName", String.valueOf(chat.nameOf(post.usn))));
			}
			return ok().put("replyId", x.id).put("id", x.id).put("no", x.no);
		}
		if (op.equals("updateReply") || op.equals("delReply")) {
			int replyId = op.equals("updateReply") ? r.segInt(1) : r.segInt(2);
			synchronized (posts) {
				for (Post p : posts.values()) {
					synchronized (p.replies) {
						for (Reply x : p.replies) {
							if (x.id == replyId) {
								if (op.equals("delReply")) {
									p.replies.remove(x);
								} else {
									x.contents = r.get("contents");
									x.textInfo = r.get("textInfo");
								}
								return ok().put("replyId", replyId);
							}
						}
					}
				}
			}
			return fail(-5, "no reply");
		}
		if (op.equals("userlist")) {
			Club c = clubOf(r.segInt(0));
			if (c == null) {
				return fail(-2, "no room");
			}
			Json j = ok();
			int i = 0;
			synchronized (c.members) {
				for (Member m : c.members.values()) {
					j.put(String.valueOf(i++), Json.obj().put("phoneNumber", m.usn).put("inviter", m.inviter).put("status", m.status)
							.put("joinDate", m.joinDate).put("u_lv", m.level).put("name", enc(chat.nameOf(m.usn))).put("statusMsg", ""));
				}
			}
			return j;
		}
		if (op.equals("namelist")) {
			Club c = clubOf(r.segInt(0));
			if (c == null) {
				return fail(-2, "no room");
			}
			StringBuilder pnl = new StringBuilder();
			StringBuilder nl = new StringBuilder();
			StringBuilder sl = new StringBuilder();
			synchronized (c.members) {
				for (Member m : c.members.values()) {
					if (pnl.length() > 0) {
						pnl.append('|');
						nl.append('|');
						sl.append('|');
					}
					pnl.append(m.usn);
					nl.append(enc(chat.nameOf(m.usn)));
					sl.append(enc(" "));
				}
			}
			return ok().put("id", c.metaTime).put("pnl", pnl.toString()).put("nl", nl.toString()).put("sl", sl.toString());
		}
		if (op.equals("addUser")) {
			// one entry per invited user and club, as SocialJsonParser.collectRoomUserIds reads them
			Json result = ok();
			int added = 0;
			for (String idText : r.get("roomIds").split(",")) {
				Club c;
				try {
					c = clubOf(Integer.parseInt(idText.trim()));
				} catch (NumberFormatException e) {
					continue;
				}
				if (c == null) {
					continue;
				}
				for (String usn : r.get("usn").split(",")) {
					if (usn.trim().length() > 0) {
						boolean known = c.members.containsKey(usn.trim());
						Member m = addMember(c, usn.trim(), r.get("inviter"));
						if (!known) {
							m.status = 0;
							// the invitee's app hears of it (HandleAlarmTask "I") and syncs its club list
							alert(c, r.get("inviter"), "I", now, Json.obj().put("lastUpdateTime", c.updateTime).put("inviter", r.get("inviter")), m.usn);
						}
						result.put(String.valueOf(added++), Json.obj().put("roomUserId", new ArrayList<String>(c.members.keySet()).indexOf(m.usn) + 1)
								.put("retCode", 0));
					}
				}
			}
			return result.put("count", added);
		}
		if (op.equals("delUser")) {
			Club c = clubOf(r.segInt(1));
			if (c == null) {
				return fail(-2, "no room");
			}
			// one entry per target, as SocialJsonParser.parseDeleteResults reads them: a member
			// leaves himself, the host and staff with the kick right remove others
			Member asker = c.members.get(me != null ? me : r.seg(0));
			Json result = ok();
			int i = 0;
			for (String target : r.get("targetPNs").split(",")) {
				target = target.trim();
				int code = !c.members.containsKey(target) ? -7 : asker != null && (asker.usn.equals(target) || asker.usn.equals(c.creator) || asker.privileges.contains("kickout:1")) ? 0 : -10;
				if (code == 0) {
					c.members.remove(target);
					c.metaTime = now;
				}
				result.put(String.valueOf(i++), Json.obj().put("targetPN", target).put("retCode", code).put("status", code == 0 ? 1 : -1));
			}
			return result;
		}
		if (op.equals("acceptInvite")) {
			Club c = clubOf(r.segInt(1));
			if (c == null) {
				return fail(-2, "no room");
			}
			addMember(c, r.seg(0), "").status = 1;
			alert(c, r.seg(0), "J", now, Json.obj());
			return ok().put("roomId", c.id);
		}
		if (op.equals("makeInviteUrl")) {
			Club c = clubOf(r.segInt(0));
			if (c == null) {
				return fail(-2, "no room");
			}
			String uuid = StubCodec.randomHex(8);
			c.invites.put(uuid, me == null ? "" : me);
			c.inviteTimes.put(uuid, now);
			return ok().put("uuid", uuid).put("url", "http://" + host + ":" + getPort() + "/moim/" + c.id + ":" + uuid);
		}
		if (op.equals("getInvitation") || op.equals("joinRoom")) {
			String uuid = r.seg(0);
			synchronized (clubs) {
				for (Club c : clubs.values()) {
					if (c.invites.containsKey(uuid)) {
						if (op.equals("joinRoom") && me != null) {
							addMember(c, me, c.invites.get(uuid)).status = 1;
							alert(c, me, "J", now, Json.obj());
						}
						// status as SocialJsonParser.parseRoomInvitation reads it: 1 member, 0 invited, -1 neither
						Member m = me == null ? null : c.members.get(me);
						String inviter = c.invites.get(uuid);
						String inviterName = chat.nameOf(inviter);
						Json j = ok().put("status", m == null ? -1 : m.status == 1 ? 1 : 0).put("roomId", c.id).put("roomName", enc(c.name))
								.put("roomDesc", enc(c.description)).put("inviterUsn", enc(inviter)).put("media", c.media)
								.put("inviterName", enc(inviterName == null ? inviter : inviterName));
						return c.chatId.length() > 0 ? j.put("chatType", "I").put("chatId", c.chatId) : j;
					}
				}
			}
			// no such invitation: -4, as InvitationResultCallback and SocialInvitationActivity read it
			return fail(-4, "no invitation");
		}
		if (op.equals("inviteList")) {
			Club c = clubOf(r.segInt(0));
			if (c == null) {
				return fail(-2, "no room");
			}
			List<Json> list = new ArrayList<Json>();
			int i = 0;
			synchronized (c.invites) {
				for (Map.Entry<String, String> e : c.invites.entrySet()) {
					// as SocialJsonParser.parseInviteList reads them; a link holds for a week
					Long made = c.inviteTimes.get(e.getKey());
					list.add(Json.obj().put("id", ++i).put("inviteKey", e.getKey()).put("inviterUSN", e.getValue())
							.put("expireTime", (made == null ? now : made) + 7L * 24 * 3600));
				}
			}
			return ok().put("inviteList", list);
		}
		if (op.equals("delInviteUrl")) {
			Club c = clubOf(r.segInt(0));
			if (c == null) {
				return fail(-2, "no room");
			}
			int target = r.segInt(1);
			int i = 0;
			synchronized (c.invites) {
				for (String uuid : new ArrayList<String>(c.invites.keySet())) {
					if (++i == target) {
						c.invites.remove(uuid);
					}
				}
			}
			return ok();
		}
		if (op.equals("badgeNew")) {
			String usn = me != null ? me : r.seg(0);
			int count = 0;
			synchronized (posts) {
				for (Post p : posts.values()) {
					Club c = clubOf(p.roomId);
					if (c != null && c.members.containsKey(usn) && !p.usn.equals(usn) && !p.deleted) {
						count++;
					}
				}
			}
			return ok().put("count", count);
		}
		if (op.equals("getPrivilege")) {
			Club c = clubOf(r.segInt(0));
			if (c == null) {
				return fail(-2, "no room");
			}
			// the rights of "targetPN" (else the caller), as SocialJsonParser.parsePrivilege reads "pInfo":
			// the chief holds all, staff what was granted, members may invite when the club lets them
			String who = r.get("targetPN").length() > 0 ? r.get("targetPN") : me;
			Member m = who == null ? null : c.members.get(who);
			Json rights = Json.obj();
			for (String right : new String[] { "invitation", "kickout", "notice", "tie_info", "deletion", "priv_edit" }) {
				int on = m == null ? 0 : who.equals(c.creator) ? 1 : m.privileges.contains(right + ":1") ? 1
						: right.equals("invitation") && c.defaultInvitation == 1 ? 1 : 0;
				rights.put(right, on);
			}
			return ok().put("pInfo", Collections.singletonList(rights)).put("u_lv", m == null ? -1 : m.level).put("chief", c.creator);
		}
		if (op.equals("updatePrivilege") || op.equals("changeChief")) {
			Club c = clubOf(r.segInt(1));
			if (c == null) {
				return fail(-2, "no room");
			}
			String target = r.params.containsKey("targetPN") ? r.get("targetPN") : r.get("changePhone");
			Member m = c.members.get(target);
			if (m == null) {
				return fail(-7, "not a member");
			}
			if (op.equals("changeChief")) {
				Member old = c.members.get(c.creator);
				if (old != null) {
					old.level = 1;
				}
				c.creator = target;
				m.level = 10;
			} else {
				m.privileges = r.get("privilege");
				m.level = m.privileges.matches(".*(kickout|notice|tie_info|deletion):1.*") ? 5 : 1;
			}
			alert(c, me != null ? me : r.seg(0), op.equals("changeChief") ? "C" : "S", now, Json.obj(), target);
			return ok();
		}
		if (op.equals("inviteRoomList")) {
			// the clubs that the inviter in the path asked "usn" into, as SocialJsonParser.parseInviteRoomList reads them
			String usn = r.get("usn").length() > 0 ? r.get("usn") : me;
			List<Json> list = new ArrayList<Json>();
			synchronized (clubs) {
				for (Club c : clubs.values()) {
					Member m = usn == null ? null : c.members.get(usn);
					if (m != null && m.inviter.equals(r.seg(0))) {
						list.add(Json.obj().put("rid", c.id).put("is_joined", m.status == 1 ? "Y" : "N"));
					}
				}
			}
			return ok().put("roomList", list);
		}
		if (op.equals("checkInvitation")) {
			List<Json> list = new ArrayList<Json>();
			synchronized (clubs) {
				for (Club c : clubs.values()) {
					Member m = me == null ? null : c.members.get(me);
					if (m != null && m.status == 0) {
						list.add(Json.obj().put("roomId", c.id).put("inviter", m.inviter).put("rN", enc(c.name)));
					}
				}
			}
			// with the SMS invitations left, as SocialJsonParser.parseRemainCount reads them
			return ok().put("list", list).put("count", list.size()).put("remainCnt", smsLeft(me)).put("remainMaxCnt", SMS_LIMIT);
		}
		if (op.equals("reportPost")) {
			logs.add("report " + r.path + " " + r.get("reportType"));
			return ok();
		}
		return null;
	}

	// ------------------------------------------------------------------ app, user ID, profile

	Object tictoc(Request r, String op) {
		if (op.equals("getVersion")) {
			String cv = r.get("cv");
			if (cv.compareTo(latestVersion) > 0) {
				latestVersion = cv;
			}
			return ok().put("version", latestVersion);
		}
		if (op.equals("getLastNotice")) {
			return ok().put("lastId", String.valueOf(notices.size()));
		}
		if (op.equals("getNotice") || op.equals("policyViewer")) {
			String wanted = r.get("name");
			String board = r.get("board_subcd");
			StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
			sb.append(escape(wanted)).append("</title></head><body><h1>").append(escape(wanted));
			if (board.length() > 0) {
				sb.append(" / ").append(escape(board));
			}
			sb.append("</h1>");
			int shown = 0;
			synchronized (notices) {
				for (String[] n : notices) {
					if (n[0].equals(wanted) || n[0].equals(board)) {
						sb.append("<h2>").append(escape(n[1])).append("</h2><p>").append(escape(n[2])).append("</p>");
						shown++;
					}
				}
			}
			if (shown == 0) {
				sb.append("<p>(").append(op.equals("policyViewer") ? "policy" : "notice").append(" \"").append(escape(wanted))
						.append("\", language ").append(escape(r.get("lang"))).append(": no entries)</p>");
			}
			return new Html(sb.append("</body></html>").toString());
		}
		if (op.equals("logging")) {
			logs.add(r.params.toString());
			return ok();
		}
		return null;
	}

	/**
	 * The user-ID pages: the app reads their answers as XML (client.controller.UserIdCheckTask,
	 * ProfileSearchJob, ui.SearchUserIdActivity), the ID and the search flag in TicTocSecurity's hex.
	 */
	Object userIdXml(Request r, String op) {
		String me = r.usn;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><response>");
		if (op.equals("checkUserId")) {
			String id = me == null ? null : userIds.get(me);
			sb.append("<result>ok</result><userid>").append(hex(id == null ? "" : id)).append("</userid><availSearch>")
					.append(hex(me != null && searchable.contains(me) ? "Y" : "N")).append("</availSearch>");
		} else if (op.equals("processUserId")) {
			String id = unhex(r.get("userid"));
			String taken = null;
			synchronized (userIds) {
				for (Map.Entry<String, String> e : userIds.entrySet()) {
					if (e.getValue().equalsIgnoreCase(id) && !e.getKey().equals(me)) {
						taken = "user id taken";
					}
				}
				if (me == null) {
					taken = "not logged in";
				} else if (taken == null) {
					userIds.put(me, id);
				}
			}
			if (taken != null) {
				sb.append("<result>fail</result><msg>").append(escape(taken)).append("</msg>");
			} else {
				if ("Y".equals(unhex(r.get("availSearch")))) {
					searchable.add(me);
				} else {
					searchable.remove(me);
				}
				sb.append("<result>ok</result><userid>").append(hex(id)).append("</userid>");
			}
		} else if (op.equals("searchUserId")) {
			String id = unhex(r.get("userid"));
			String found = null;
			synchronized (userIds) {
				for (Map.Entry<String, String> e : userIds.entrySet()) {
					if (e.getValue().equalsIgnoreCase(id) && searchable.contains(e.getKey())) {
						found = e.getKey();
						id = e.getValue();
					}
				}
			}
			if (found == null) {
				sb.append("<result>fail</result><msg>no such user id</msg>");
			} else {
				String image = chat.profileImage(found);
				sb.append("<result>ok</result><usn>").append(escape(found)).append("</usn><name>").append(escape(String.valueOf(chat.nameOf(found))))
						.append("</name><image>").append(escape(image == null ? "" : image)).append("</image><userid>").append(hex(id)).append("</userid><relation>")
						.append(me != null && chat.areFriends(me, found) ? 1 : 2).append("</relation>");
			}
		} else {
			return null;
		}
		return new Html(sb.append("</response>").toString());
	}

	static String hex(String text) {
		return StubCodec.toHex(text.getBytes(StubCodec.UTF8));
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	Object auth(Request r, String op) {
		String me = r.usn;
		if (op.equals("spamReport") || op.equals("updateVersion") || op.equals("encryptCustInfo")) {
			logs.add(op + " " + r.params);
			// the customer line comes encrypted (TicTocSecurity.urlEncrypt); the help desk page reads it sealed
			String data = op.equals("encryptCustInfo") ? String.valueOf(aesDecrypt(r.get("data"))) : r.get("data");
			return ok().put("data", StubCodec.toHex(data.getBytes(StubCodec.UTF8)));
		}
		return null;
	}

	Object profile(Request r, String name) {
		String me = r.usn;
		if (name.equals("api/profileHistory/list")) {
			// the app sends this value without URL encoding, so the raw text is the Base64
			String usn = aesDecrypt(r.get("raw:usn"));
			if (usn == null) {
				usn = me;
			}
			// ids count the images from 1 (oldest); the newest comes first
			List<String[]> images = chat.profileImages(usn);
			Set<Integer> deleted = deletedHistory.get(usn);
			String current = chat.profileImage(usn);
			int lastId = r.getInt("lastId", 0);
			int count = r.getInt("count", 50);
			List<Json> page = new ArrayList<Json>();
			for (int i = images.size(); i >= 1 && page.size() < count; i--) {
				if ((lastId > 0 && i >= lastId) || (deleted != null && deleted.contains(i))) {
					continue;
				}
				String[] image = images.get(i - 1);
				page.add(Json.obj().put("id", i).put("fileName", image[0]).put("url", enc("profile/" + image[0]))
						.put("regDate", Long.parseLong(image[1])).put("isMain", image[0].equals(current) ? 1 : 0).put("country", "KR"));
			}
			return ok().put("status", "200").put("files", page);
		}
		if (name.equals("api/profileHistory/delete")) {
			if (me == null) {
				return fail(-401, "not logged in");
			}
			synchronized (deletedHistory) {
				Set<Integer> deleted = deletedHistory.get(me);
				if (deleted == null) {
					deleted = new LinkedHashSet<Integer>();
					deletedHistory.put(me, deleted);
				}
				deleted.add(r.getInt("id", -1));
			}
			return ok().put("status", "200");
		}
		if (name.equals("api/profileHistory/setMain")) {
			// the image of this id (as the list counts them) becomes my profile image again
			List<String[]> images = chat.profileImages(me);
			int id = r.getInt("id", -1);
			if (me == null || id < 1 || id > images.size()) {
				return me == null ? fail(-401, "not logged in") : fail(-1, "no such image");
			}
			chat.setProfileImage(me, images.get(id - 1)[0]);
			return ok().put("status", "200");
		}
		if (name.equals("api/profile/delProfileImg")) {
			if (me == null || !me.equals(r.get("usn"))) {
				return fail(-401, "not logged in");
			}
			chat.setProfileImage(me, "");
			return ok();
		}
		if (name.equals("api/profile/agreeTerms")) {
			if (r.params.containsKey("agree")) {
				agreedTerms.put(me, "Y".equals(r.get("agree")) || "1".equals(r.get("agree")));
			}
			Boolean agreed = agreedTerms.get(me);
			return ok().put("agreeTerms", agreed != null && agreed ? "Y" : "N");
		}
		if (name.equals("api/profile/getInviteLink")) {
			return ok().put("url", "http://" + host + ":" + getPort() + "/invite/" + enc(r.seg(0)));
		}
		if (name.equals("api/profile/checkInvitation")) {
			// the SMS invitations I have sent, and those left to me as InviteResultCallback reads them
			return ok().put("count", SMS_LIMIT - smsLeft(me)).put("remainCnt", smsLeft(me)).put("remainMaxCnt", SMS_LIMIT);
		}
		if (name.equals("api/profile/groupChatList") && r.get("roomId").length() > 0) {
			return groupRoom(r.get("roomId"), me, false);
		}
		if (name.equals("api/profile/groupChatList")) {
			// every chat group room I am in, as GroupRoomSyncJob reads them
			List<Json> rooms = new ArrayList<Json>();
			for (String id : chat.roomsOf(me)) {
				rooms.add(groupRoom(id, me, true));
			}
			return ok().put("rooms", rooms);
		}
		return null;
	}

	/**
	 * A chat group room and its members other than me: with its id for the list of my rooms, or
	 * with whether I am a member for the check of one room (GroupRoomCheckTask).
	 */
	Json groupRoom(String roomId, String me, boolean withId) {
		List<String[]> members = chat.roomMembers(roomId);
		if (members == null) {
			return fail(-4, "no room");
		}
		List<Json> list = new ArrayList<Json>();
		boolean includeMe = false;
		for (String[] m : members) {
			if (m[0].equals(me)) {
				includeMe = true;
			} else {
				list.add(Json.obj().put("usn", enc(m[0])).put("name", enc(m[1])));
			}
		}
		Json room = withId ? Json.obj().put("roomId", enc(roomId)) : ok().put("includeMe", includeMe ? "Y" : "N");
		return room.put("membersCount", list.size()).put("members", list);
	}

	// ------------------------------------------------------------------ click-to-chat, brand

	Object clickToChat(Request r, String op) {
		String owner = r.get("roomUsn").length() > 0 ? r.get("roomUsn") : r.usn;
		if (op.startsWith("room/")) {
			Json room = clickRooms.get(owner);
			if (room == null || op.equals("room/open")) {
				if (room == null) {
					// a room that was never opened is off
					room = Json.obj().put("isOn", op.equals("room/open") ? 1 : 0).put("url", "http://" + host + ":" + getPort() + "/c2c/" + StubCodec.randomHex(6))
							.put("breakTime", 0).put("breakTimeStartHour", 0).put("breakTimeStartMinute", 0)
							.put("breakTimeEndHour", 0).put("breakTimeEndMinute", 0);
					clickRooms.put(owner, room);
				}
				if (op.equals("room/open")) {
					room.put("isOn", 1);
				}
			}
			if (op.equals("room/update")) {
				for (String key : new String[] { "isOn", "breakTime", "breakTimeStartHour", "breakTimeStartMinute", "breakTimeEndHour",
						"breakTimeEndMinute" }) {
					if (r.params.containsKey(key)) {
						room.put(key, r.getInt(key, 0));
					}
				}
				if (r.params.containsKey("isUsingBreaktime")) {
					room.put("breakTime", r.getInt("isUsingBreaktime", 0));
				}
				if (r.params.containsKey("renewUrl")) {
					room.put("url", "http://" + host + ":" + getPort() + "/c2c/" + StubCodec.randomHex(6));
				}
			}
			String data = Json.obj().put("room", room.toString()).toString();
			return Json.obj().put("result", 0).put("data", data);
		}
		if (op.equals("message/sendtoclient")) {
			List<Json> list = messagesOf(clickMessages, owner + ">" + r.get("userUsn"));
			list.add(Json.obj().put("from", owner).put("body", r.get("body")).put("time", System.currentTimeMillis()));
			return Json.obj().put("result", 0).put("data", Json.obj().put("count", list.size()).toString());
		}
		if (op.equals("message/listfromhost")) {
			List<Json> list = messagesOf(clickMessages, owner + ">" + r.get("userUsn"));
			long from = r.getLong("fromMilliTime", 0);
			List<Json> page = new ArrayList<Json>();
			synchronized (list) {
				for (Json j : list) {
					if (Long.parseLong(j.toString().replaceAll(".*\"time\":(\\d+).*", "$1")) > from) {
						page.add(j);
					}
				}
			}
			return Json.obj().put("result", 0).put("data", Json.obj().put("list", page).toString());
		}
		return null;
	}

	static List<Json> messagesOf(Map<String, List<Json>> store, String key) {
		synchronized (store) {
			List<Json> list = store.get(key);
			if (list == null) {
				list = Collections.synchronizedList(new ArrayList<Json>());
				store.put(key, list);
			}
			return list;
		}
	}

	Object brand(Request r, String op) {
		String room = r.get("roomUsn");
		if (op.equals("room/get")) {
			String name = enc(chat.nameOf(room) == null ? room : chat.nameOf(room));
			// the brand client reads result 0 and data.room (its homepage is a page of this server)
			Json info = Json.obj().put("roomUsn", room).put("name", name).put("homepage", "http://" + host + ":" + getPort() + "/brand/" + room);
			return ok().put("result", 0).put("roomUsn", room).put("name", name).put("data", Json.obj().put("room", info));
		}
		if (op.equals("message/send")) {
			List<Json> list = messagesOf(brandMessages, room + ">" + r.usn);
			long now = System.currentTimeMillis();
			// kept as message/list gives it back to each of the user's phones
			list.add(Json.obj().put("fromUsn", r.usn).put("toUsn", room).put("body", r.get("body")).put("roomUsn", room).put("createMilliTime", now));
			// the brand client reads result 0 and data.msg (a JSON string) with the message's times
			String msg = Json.obj().put("createTime", now / 1000).put("createMilliTime", now).put("fromUsn", r.usn).put("toUsn", room).toString();
			return ok().put("result", 0).put("data", Json.obj().put("msg", msg).toString());
		}
		if (op.equals("message/list")) {
			// the user's talk with the brand after fromMilliTime; the brand client reads result 0 and data.msg
			List<Json> list = messagesOf(brandMessages, room + ">" + r.usn);
			List<Json> page = new ArrayList<Json>();
			synchronized (list) {
				for (Json j : list) {
					if (Long.parseLong(j.toString().replaceAll(".*\"createMilliTime\":(\\d+).*", "$1")) > r.getLong("fromMilliTime", 0)) {
						page.add(j);
					}
				}
			}
			return ok().put("result", 0).put("data", Json.obj().put("msg", page).toString());
		}
		if (op.equals("roomuser/get") || op.equals("roomuser/update")) {
			String[] fields = { "name", "phone", "email" };
			Json user = Json.obj();
			synchronized (brandUsers) {
				String[] values = brandUsers.computeIfAbsent(room + ">" + r.usn, k -> new String[] { "", "", "" });
				for (int i = 0; i < fields.length; i++) {
					// an update sends only the fields that changed
					if (op.equals("roomuser/update") && !r.get(fields[i]).isEmpty()) {
						values[i] = r.get(fields[i]);
					}
					user.put(fields[i], values[i]);
				}
			}
			// the brand client reads result 0 and data.roomUser
			return ok().put("result", 0).put("data", Json.obj().put("roomUser", user));
		}
		return null;
	}

	// ------------------------------------------------------------------ stickers

	Object stickerStore(Request r) {
		String type = r.get("type");
		String wanted = r.get("categoryname");
		if (type.equals("category")) {
			List<Json> list = new ArrayList<Json>();
			synchronized (stickerPacks) {
				for (Map.Entry<String, String[]> e : stickerPacks.entrySet()) {
					list.add(categoryJson(e.getKey(), e.getValue()));
				}
			}
			return Json.obj().put("status", 200).put("categorylist", list);
		}
		String[] pack = stickerPacks.get(wanted);
		if (pack == null) {
			return Json.obj().put("status", 204).put("categorytitle", wanted);
		}
		if (type.equals("category@sticker")) {
			return Json.obj().put("status", 200).put("category", categoryJson(wanted, pack));
		}
		List<Json> list = new ArrayList<Json>();
		for (int i = 3; i < pack.length; i++) {
			list.add(Json.obj().put("caption", pack[0] + " " + (i - 2)).put("filename", pack[i]));
		}
		return Json.obj().put("status", 200).put("categoryname_Android", "(" + wanted + ")").put("icon", wanted)
				.put("stickerfile", pack[2]).put("sticker_checksum_android", md5Hex(files.getFile(pack[2]))).put("stickerlist", list);
	}

	static Json categoryJson(String name, String[] pack) {
		String first = pack.length > 3 ? pack[3] : "";
		return Json.obj().put("id", name).put("categoryname_Android", "(" + name + ")").put("categoryname", name).put("categoryprice", Integer.parseInt(pack[1]))
				.put("categorycontent", pack[0]).put("categorypreview", first).put("categorytitle", pack[0]).put("categorythumbnail", first);
	}

	Object selfSticker(Request r, String op) {
		if (op.equals("add")) {
			int id = ids.incrementAndGet();
			Json s = Json.obj().put("id", id).put("owner", r.usn == null ? r.get("mdn") : r.usn).put("fileName", r.get("fileName"))
					.put("checksum", r.get("checksum")).put("description", r.get("description")).put("time", System.currentTimeMillis());
			selfStickers.put(id, selfStickerInfo(s, r));
			// StickerUploadResult reads status (200) and id
			return ok().put("stickerId", id).put("status", 200).put("id", id);
		}
		if (op.equals("list")) {
			String owner = r.get("mdn").length() > 0 ? r.get("mdn") : r.usn;
			List<Json> list = new ArrayList<Json>();
			synchronized (selfStickers) {
				for (Json s : selfStickers.values()) {
					if (s.toString().contains("\"owner\":\"" + owner + "\"")) {
						list.add(s);
					}
				}
			}
			// GetStickerListTask reads status (200) and the records under stickers
			return ok().put("list", list).put("count", list.size()).put("status", 200).put("stickers", list);
		}
		if (op.equals("lastUpdateTime")) {
			long last = 0;
			synchronized (selfStickers) {
				for (Json s : selfStickers.values()) {
					last = Math.max(last, Long.parseLong(s.toString().replaceAll(".*\"time\":(\\d+).*", "$1")));
				}
			}
			// UpdateCheckTask reads status (200) and lastUpdateTime
			return ok().put("status", 200).put("lastUpdateTime", last);
		}
		int id = r.getInt("stickerId", r.getInt("id", -1));
		Json s = selfStickers.get(id);
		if (op.equals("download")) {
			String file = r.get("fileName");
			return files.getFile(file) == null ? fail(-12, "no file") : ok().put("fileName", file);
		}
		if (s == null) {
			return fail(-12, "no sticker");
		}
		if (op.equals("delete")) {
			selfStickers.remove(id);
			return ok();
		}
		if (op.equals("view")) {
			// LoadStickerTask reads status (200) and the record under sticker
			return ok().put("status", 200).put("sticker", s);
		}
		if (op.equals("rental")) {
			// another's sticker kept as the requester's own: his record of the same file, with the
			// original's id; GetIdTask reads status (200) and the new id
			int copy = ids.incrementAndGet();
			selfStickers.put(copy, s.copy().put("id", copy).put("org_id", id).put("owner", r.usn == null ? r.get("mdn") : r.usn)
					.put("time", System.currentTimeMillis()));
			return ok().put("status", 200).put("id", copy);
		}
		return null;
	}

	/**
	 * The self-sticker record as the app's StickerInfo reads it back in a list: the fields that
	 * selfSticker/add sent (uuid, fileType, stickerType, frameInfo, effectInfo, playInfo, descr,
	 * lang, share), no original (org_id -1).
	 */
	static Json selfStickerInfo(Json s, Request r) {
		String type = r.get("stickerType");
		return s.put("org_id", -1).put("uuid", r.get("uuid")).put("fileType", r.getInt("fileType", 0))
				.put("stickerType", type.length() > 0 ? type : "S").put("frameInfo", r.getInt("frameInfo", 1))
				.put("effectInfo", r.getInt("effectInfo", 0)).put("playInfo", r.getInt("playInfo", 0))
				.put("descr", r.get("descr")).put("lang", r.get("lang")).put("share", r.get("share").equals("Y") ? "Y" : "N");
	}

	/**
	 * The sticker studio's stamps: each store pack is a stamp category (ids from 1, in the order the
	 * packs came), its images the stamps, as StickerCategoryList, StickerCategory and
	 * SocialJsonParser.parseStickerPage read them; a category's update date is its stamp count, and
	 * its icons (on and off) are its first image and that image's thumbnail.
	 */
	Object stamp(Request r, String op) {
		List<String[]> packs;
		synchronized (stickerPacks) {
			packs = new ArrayList<String[]>(stickerPacks.values());
		}
		List<Json> list = new ArrayList<Json>();
		if (op.equals("getStampInfo")) {
			// 20 stamps a page, from page 0
			int category = r.getInt("categoryId", 0), page = r.getInt("pageNum", 0), first = 3 + 20 * page;
			if (category < 1 || category > packs.size()) {
				return Json.obj().put("status", 404);
			}
			String[] pack = packs.get(category - 1);
			for (int i = first; i < pack.length && i < first + 20; i++) {
				list.add(Json.obj().put("id", i - 2).put("file_name", pack[i]));
			}
			return Json.obj().put("status", 200).put("category_id", category).put("page_num", page)
					.put("is_last", first + 20 >= pack.length ? "Y" : "N").put("stamp_list", list);
		}
		for (int i = 0; i < packs.size(); i++) {
			String[] pack = packs.get(i);
			Json c = Json.obj().put("category_id", i + 1);
			list.add(op.equals("getLastUpdateDate") ? c.put("update_date", pack.length - 3) : c.put("icon_and", pack[3]).put("icon_un_and", "T_" + pack[3]));
		}
		if (op.equals("getLastUpdateDate")) {
			return Json.obj().put("status", 200).put("category", list);
		}
		return op.equals("getStampCategory") ? Json.obj().put("status", 200).put("category_list", list) : null;
	}

	// ------------------------------------------------------------------ content partners and outside web APIs

	/**
	 * The partner paths (PartnerData's set): video search feeds (hug.youtube.YouTubeService), the music
	 * chart and song search (melon.chart.MelonChartLoader), products (eleven.product.ElevenstSearchTask),
	 * TV clips (tving.clip.TvingClipListTask), geocoding (library.map.Map), the items' pictures and Facebook
	 * profile pictures ("/{id}/picture"); the outside privacy-policy board and the customer-service help desk
	 * (TicTocAnnounceActivity, TictocCSActivity). Null for other paths.
	 */
	Object partner(Request r) {
		String p = r.path;
		if (p.startsWith("/feeds/api/")) {
			return videoFeed(r);
		}
		if (p.startsWith("/melon/")) {
			return melon(r);
		}
		if (p.equals("/openapi/OpenApiService.tmall")) {
			return products(r);
		}
		if (p.startsWith("/cm/api/getRensaFenClip")) {
			return clips(r);
		}
		if (p.equals("/maps/api/geocode/json")) {
			return geocode(r);
		}
		if (p.equals("/maps")) {
			return places(r);
		}
		if (p.startsWith("/img/") || p.startsWith("/vi/") || p.startsWith("/cm/album/images/") || p.matches("/[^/]+/picture")) {
			// Every picture path gets a 200 answer with a 32x24 PNG, including paths ending in
			// ".jpg" (the feed, product and clip images). The Facebook Graph API, by contrast,
			// answers a "/{id}/picture" request by default with a redirect to the image.
			return thumbnail(p);
		}
		if (p.equals("/board/policyViewer")) {
			return tictoc(r, "policyViewer");
		}
		if (p.equals("/poc/mob")) {
			return helpDesk(r);
		}
		return null;
	}

	/**
	 * The customer-service help desk (com.fenlevia.sa.sat.skp.view.csinfraView posts "pocpr", the customer info that
	 * encryptCustInfo sealed): a page for that customer with the help notices ("newhelp").
	 */
	Html helpDesk(Request r) {
		Map<String, String> info = new HashMap<String, String>();
		for (String field : new String(StubCodec.fromHex(r.get("pocpr")), StubCodec.UTF8).split("\\|")) {
			String[] kv = field.split(":", 2);
			info.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Help desk</title></head><body><h1>Help desk</h1><p>")
				.append(escape(info.getOrDefault("nickNm", ""))).append(" (").append(escape(info.getOrDefault("mdn", ""))).append(")</p>");
		synchronized (notices) {
			for (String[] n : notices) {
				if (n[0].equals("newhelp")) {
					sb.append("<h2>").append(escape(n[1])).append("</h2><p>").append(escape(n[2])).append("</p>");
				}
			}
		}
		return new Html(sb.append("</body></html>").toString());
	}

	/** The pictures the set's items name: a plain tile whose colour is taken from the path. */
	static byte[] thumbnail(String path) {
		try {
			java.awt.image.BufferedImage tile = new java.awt.image.BufferedImage(32, 24, java.awt.image.BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 32; x++) {
				for (int y = 0; y < 24; y++) {
					tile.setRGB(x, y, path.hashCode() & 0xffffff);
				}
			}
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(tile, "png", png);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	String base() {
		return "http://" + host + ":" + getPort();
	}

	static boolean matches(String query, String... fields) {
		String all = " " + String.join(" ", fields).toLowerCase() + " ";
		for (String word : query.toLowerCase().split("[\\s,+]+")) {
			if (word.length() > 0 && !all.contains(word)) {
				return false;
			}
		}
		return true;
	}

	static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Atom feed: search (q) or a standard feed (top rated, most popular, by category), paged by start-index and max-results. */
	Object videoFeed(Request r) {
		List<String[]> found = new ArrayList<String[]>();
		String feed = r.path.substring(r.path.lastIndexOf('/') + 1);
		for (String[] v : PartnerData.VIDEOS) {
			if (r.path.startsWith("/feeds/api/videos") ? matches(r.get("q"), v[1], v[2], v[3]) : !feed.matches(".*_[A-Z]\\w*") || feed.endsWith("_" + v[4])) {
				found.add(v);
			}
		}
		if (!r.path.startsWith("/feeds/api/videos")) {
			Collections.sort(found, (a, b) -> Integer.parseInt(b[6]) - Integer.parseInt(a[6]));
		}
		int start = Math.max(1, r.getInt("start-index", 1));
		int max = r.getInt("max-results", 25);
		StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><feed xmlns='http://www.w3.org/2005/Atom'"
				+ " xmlns:media='http://search.yahoo.com/mrss/' xmlns:yt='http://gdata.youtube.com/schemas/2007'"
				+ " xmlns:openSearch='http://a9.com/-/spec/opensearch/1.1/'><openSearch:totalResults>").append(found.size())
				.append("</openSearch:totalResults><openSearch:startIndex>").append(start).append("</openSearch:startIndex>");
		for (String[] v : found.subList(Math.min(start - 1, found.size()), Math.min(start - 1 + Math.max(0, max), found.size()))) {
			String img = base() + "/vi/" + v[0] + "/";
			sb.append("<entry><id>").append(v[0]).append("</id><title>").append(xml(v[1])).append("</title><link rel='alternate' type='text/html' href='")
					.append(xml("http://www.youtube.com/watch?v=" + v[0] + "&feature=youtube_gdata")).append("'/><author><name>").append(xml(v[2]))
					.append("</name></author><media:group><media:title>").append(xml(v[1])).append("</media:title><media:description>").append(xml(v[3]))
					.append("</media:description><media:thumbnail url='").append(img).append("default.jpg'/><media:thumbnail url='").append(img)
					.append("mqdefault.jpg'/><media:thumbnail url='").append(img).append("hqdefault.jpg'/><yt:duration seconds='").append(v[5])
					.append("'/></media:group><yt:statistics viewCount='").append(v[6]).append("'/></entry>");
		}
		return new Html(sb.append("</feed>").toString());
	}

	/** Realtime chart (/melon/charts/realtime) or song search (/melon/songs, searchKeyword), paged by page and count */
	Object melon(Request r) {
		List<String[]> found = new ArrayList<String[]>();
		boolean search = r.path.startsWith("/melon/songs");
		for (int i = 0; i < PartnerData.SONGS.length; i++) {
			String[] s = PartnerData.SONGS[i];
			if (!search || matches(r.get("searchKeyword"), s[1], s[3], s[5])) {
				found.add(s);
			}
		}
		int page = Math.max(1, r.getInt("page", 1));
		int count = Math.max(1, r.getInt("count", 10));
		List<Json> songs = new ArrayList<Json>();
		for (int i = (page - 1) * count; i < Math.min(page * count, found.size()); i++) {
			String[] s = found.get(i);
			songs.add(Json.obj().put("songId", Long.parseLong(s[0])).put("songName", s[1])
					.put("artists", Json.obj().put("artist", Collections.singletonList(Json.obj().put("artistId", Integer.parseInt(s[2])).put("artistName", s[3]))))
					.put("albumId", Integer.parseInt(s[4])).put("albumName", s[5]).put("currentRank", i + 1).put("pastRank", i + 1)
					.put("playTime", Integer.parseInt(s[6])).put("isTitleSong", "Y").put("isHitSong", "N").put("isAdult", "N").put("isFree", "N"));
		}
		return Json.obj().put("melon", Json.obj().put("menuId", search ? 54020101 : 54010101).put("count", count).put("page", page)
				.put("totalPages", (found.size() + count - 1) / count).put("songs", Json.obj().put("song", songs)));
	}

	/** Product lists by apiCode (today's recommended, specials = on sale, all, keyword search), paged by pageNum and pageSize. */
	Object products(Request r) {
		String api = r.get("apiCode");
		String keyword = r.get("keyword");
		try {
			keyword = URLDecoder.decode(r.params.containsKey("raw:keyword") ? r.get("raw:keyword") : "", "EUC-KR");
		} catch (Exception e) {
			// keep the UTF-8 reading
		}
		List<String[]> found = new ArrayList<String[]>();
		for (String[] p : PartnerData.PRODUCTS) {
			if (api.equals("ProductSearch") ? matches(keyword, p[1]) : !api.equals("MobileTodaySpecial") || !p[2].equals(p[3])) {
				found.add(p);
			}
		}
		if (!api.equals("ProductSearch")) {
			Collections.sort(found, (a, b) -> Integer.parseInt(b[5]) - Integer.parseInt(a[5]));
		}
		int page = Math.max(1, r.getInt("pageNum", 1));
		int size = r.getInt("pageSize", 0) > 0 ? r.getInt("pageSize", 0) : found.size();
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ProductSearchResponse><Request><Arguments><Argument name=\"apiCode\" value=\"")
				.append(xml(api)).append("\"/></Arguments></Request><Products><TotalCount>").append(found.size()).append("</TotalCount>");
		for (int i = (page - 1) * size; i < Math.min(page * size, found.size()); i++) {
			String[] p = found.get(i);
			sb.append("<Product><ProductCode>").append(p[0]).append("</ProductCode><ProductName>").append(xml(p[1])).append("</ProductName><ProductPrice>")
					.append(p[2]).append("</ProductPrice><SalePrice>").append(p[3]).append("</SalePrice><ProductImage>").append(base())
					.append("/img/").append(p[0]).append("_L300.jpg</ProductImage><ProductImage150>").append(base()).append("/img/").append(p[0])
					.append("_150.jpg</ProductImage150><DetailPageUrl>")
					.append(xml("http://www.11st.co.kr/product/SellerProductDetail.tmall?method=getSellerProductDetail&prdNo=" + p[0]))
					.append("</DetailPageUrl><Delivery>").append(xml(p[4])).append("</Delivery><OrderCount>").append(p[5]).append("</OrderCount></Product>");
		}
		return new Html(sb.append("</Products></ProductSearchResponse>").toString());
	}

	/** The partner's clip list for the site code (SITE_CD), or the one clip asked for (CLIP); without a site code an error and no clips. */
	Object clips(Request r) {
		if (r.get("SITE_CD").length() == 0) {
			return new Html("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><error>SITE_CD</error></result>");
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><videoArticles>");
		for (String[] c : PartnerData.CLIPS) {
			if (r.path.endsWith("ClipPlay.do") && !c[0].equals(r.get("CLIP"))) {
				continue;
			}
			String page = "http://m.tving.com/clip/" + c[0] + "?type=1";
			sb.append("<videoArticle><clip>").append(c[0]).append("</clip><docUrl>").append(xml(page)).append("</docUrl><iOSUrl>").append(xml(page))
					.append("</iOSUrl><androidUrl>").append(xml(page)).append("</androidUrl><mobileUrl>").append(xml(page)).append("</mobileUrl><thumbnail>")
					.append(base()).append("/img/").append(c[0]).append(".jpg</thumbnail><mobileThumbnail>").append(base()).append("/img/").append(c[0])
					.append("_m.jpg</mobileThumbnail><shortclipNm>").append(xml(c[1])).append("</shortclipNm><mastNm>").append(xml(c[2]))
					.append("</mastNm><frequency>").append(c[3]).append("</frequency><broadDt>").append(c[4]).append("</broadDt><playTime>").append(c[5])
					.append("</playTime><viewCount>").append(c[6]).append("</viewCount></videoArticle>");
		}
		return new Html(sb.append("</videoArticles></result>").toString());
	}

	/** The maps site's place search (output=json): the places whose address has every word of q, as markers after the site's 9-character guard. */
	Object places(Request r) {
		List<Json> markers = new ArrayList<Json>();
		for (String[] pl : PartnerData.PLACES) {
			if (r.get("q").length() > 0 && matches(r.get("q"), pl[2])) {
				markers.add(Json.obj().put("latlng", Json.obj().put("lat", pl[0]).put("lng", pl[1])).put("laddr", pl[2]));
			}
		}
		return "while(1);" + Json.obj().put("overlays", Json.obj().put("markers", markers));
	}

	/** Reverse (latlng: the places within about 5 km, nearest first) or forward (address words) geocoding over the set. */
	Object geocode(Request r) {
		List<String[]> found = new ArrayList<String[]>();
		final double[] at = new double[2];
		if (r.params.containsKey("latlng")) {
			String[] ll = r.get("latlng").split(",");
			at[0] = Double.parseDouble(ll[0].trim());
			at[1] = Double.parseDouble(ll[1].trim());
		}
		for (String[] pl : PartnerData.PLACES) {
			double d = Math.hypot(Double.parseDouble(pl[0]) - at[0], Double.parseDouble(pl[1]) - at[1]);
			// A latlng finds only the places of the set within 0.05 degrees, so most points give
			// ZERO_RESULTS, whereas the Google Geocoding API names an address for nearly any point
			// on land.
			if (r.params.containsKey("latlng") ? d < 0.05 : r.get("address").length() > 0 && matches(r.get("address"), pl[2])) {
				found.add(pl);
			}
		}
		Collections.sort(found, (a, b) -> Double.compare(Math.hypot(Double.parseDouble(a[0]) - at[0], Double.parseDouble(a[1]) - at[1]),
				Math.hypot(Double.parseDouble(b[0]) - at[0], Double.parseDouble(b[1]) - at[1])));
		List<Json> results = new ArrayList<Json>();
		for (String[] pl : found) {
			results.add(Json.obj().put("formatted_address", pl[2]).put("geometry",
					Json.obj().put("location", Json.obj().put("lat", Double.parseDouble(pl[0])).put("lng", Double.parseDouble(pl[1])))));
		}
		// With neither latlng nor address the answer is ZERO_RESULTS, where the Google Geocoding
		// API answers INVALID_REQUEST. Results here hold only formatted_address and
		// geometry.location, without the address_components, place_id and types that the real
		// results carry.
		return Json.obj().put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK").put("results", results);
	}
}

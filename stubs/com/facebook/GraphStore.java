// Stand-in for the Facebook Graph service (outside SDK, not served): the accounts, friends, photos,
// groups and posts that the Graph requests of the stand-in SDK answer from. Kept in memory.
package com.facebook;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GraphStore {

	/** One account: its profile and what hangs under it. */
	public static final class Account {
		public final String id;
		public final String name;
		public final String locale;
		public final String token;
		final List<String> friends = new ArrayList<String>();
		final JSONArray photos = new JSONArray();
		final JSONArray groups = new JSONArray();
		final JSONArray feed = new JSONArray();
		final List<String> invited = new ArrayList<String>();

		Account(String id, String name, String locale) {
			this.id = id;
			this.name = name;
			this.locale = locale;
			this.token = "token-" + id;
		}
	}

	private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private static Account deviceAccount;
	private static int nextId = 1;

	private GraphStore() {
	}

	/** Adds (or returns) an account; the first one added is the one signed in on this device. */
	public static synchronized Account addAccount(String id, String name, String locale) {
		Account a = accounts.get(id);
		if (a == null) {
			a = new Account(id, name, locale);
			accounts.put(id, a);
		}
		if (deviceAccount == null) deviceAccount = a;
		return a;
	}

	static synchronized Account deviceAccount() {
		if (deviceAccount == null) {
			// The device's account can be named by system property "facebook.account" as id:name.
			String prop = System.getProperty("facebook.account");
			if (prop != null && prop.indexOf(':') > 0) {
				addAccount(prop.substring(0, prop.indexOf(':')), prop.substring(prop.indexOf(':') + 1), "ko_KR");
			}
		}
		return deviceAccount;
	}

	static synchronized Account byToken(String token) {
		for (Account a : accounts.values()) {
			if (a.token.equals(token)) return a;
		}
		return null;
	}

	public static synchronized void addFriends(String id, String friendId) {
		accounts.get(id).friends.add(friendId);
		accounts.get(friendId).friends.add(id);
	}

	public static synchronized void addPhoto(String id, String small, String big, String caption, long created) {
		try {
			accounts.get(id).photos.put(new JSONObject().put("pid", id + "_" + (nextId++)).put("src_small", small)
					.put("src_big", big).put("caption", caption).put("created", created));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Answers one Graph call for the account holding token; throws with a Graph error otherwise. */
	static synchronized JSONObject answer(String token, String path, Map<String, String> params, HttpMethod method)
			throws FacebookServiceException {
		Account me = byToken(token);
		if (me == null) throw new FacebookServiceException(new FacebookRequestError(190, "Invalid OAuth access token."), "");
		String p = path.startsWith("/") ? path.substring(1) : path;
		try {
			if (p.equals("me") && method == HttpMethod.GET) {
				return profile(me);
			} else if (p.equals("me/friends") && method == HttpMethod.GET) {
				JSONArray data = new JSONArray();
				for (String f : me.friends) {
					Account fa = accounts.get(f);
					// the picture is served by the stand-in web server, as Common.partnerUrl points partners there
					data.put(profile(fa).put("picture", new JSONObject().put("data", new JSONObject().put("url", "http://"
							+ System.getProperty("rensafen.server.host", "127.0.0.1") + ":" + Integer.getInteger("rensafen.web.port", 80) + "/" + fa.id + "/picture"))));
				}
				return new JSONObject().put("data", data);
			} else if (p.equals("fql") && method == HttpMethod.GET) {
				// Only the photo query of the user's own albums is served: newest first.
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (int i = 0; i < me.photos.length(); i++) list.add(me.photos.getJSONObject(i));
				java.util.Collections.sort(list, new java.util.Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return Long.compare(b.optLong("created"), a.optLong("created"));
					}
				});
				return new JSONObject().put("data", new JSONArray(list.subList(0, Math.min(100, list.size()))));
			} else if (p.equals("me/groups") && method == HttpMethod.GET) {
				return new JSONObject().put("data", me.groups);
			} else if (p.endsWith("/feed") && method == HttpMethod.POST) {
				String owner = p.substring(0, p.length() - 5);
				Account target = owner.equals("me") ? me : accounts.get(owner);
				JSONArray feed = target != null ? target.feed : groupFeed(me, owner);
				if (feed == null) throw new FacebookServiceException(new FacebookRequestError(803, "Unknown object: " + owner), "");
				String postId = owner + "_" + (nextId++);
				JSONObject post = new JSONObject().put("id", postId).put("from", me.id);
				for (Map.Entry<String, String> e : params.entrySet()) post.put(e.getKey(), e.getValue());
				feed.put(post);
				return new JSONObject().put("id", postId);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		throw new FacebookServiceException(new FacebookRequestError(2500, "Unknown path components: /" + p), "");
	}

	/** Records an app request from the token's account to each id; an id asked before is refused. */
	public static synchronized String invite(String token, String[] to) throws FacebookServiceException {
		Account me = byToken(token);
		if (me == null) throw new FacebookServiceException(new FacebookRequestError(190, "Invalid OAuth access token."), "");
		for (String id : to) {
			if (me.invited.contains(id)) throw new FacebookServiceException(new FacebookRequestError(4201, "Already invited: " + id), "");
		}
		for (String id : to) me.invited.add(id);
		return me.id + "_request_" + (nextId++);
	}

	private static JSONArray groupFeed(Account me, String groupId) throws JSONException {
		for (int i = 0; i < me.groups.length(); i++) {
			JSONObject g = me.groups.getJSONObject(i);
			if (g.getString("id").equals(groupId)) {
				if (!g.has("feed")) g.put("feed", new JSONArray());
				return g.getJSONArray("feed");
			}
		}
		return null;
	}

	private static JSONObject profile(Account a) throws JSONException {
		return new JSONObject().put("id", a.id).put("name", a.name).put("locale", a.locale);
	}
}

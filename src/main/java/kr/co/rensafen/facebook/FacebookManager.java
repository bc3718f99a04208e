/*
 * Keeps one process-wide holder of the Facebook login: the access token, its expiry, and the
 * user's id and email live both in fields and in PrefManager preferences, while the live
 * connection is the SDK's active Session. getInstance builds the holder and fills the fields from
 * preferences once. saveToken, the setters and clearCredentials write to both places, and the
 * getters fall back to preferences when a field is null. Screens open the session with
 * openSession, requestPublishPermissions or reopenWithToken, then call the Graph request methods,
 * whose results reach a ResultCallback through the callback classes of this package. Every
 * preference access goes through SessionManager.getContext(), so that context must exist before
 * any of these calls.
 */
package kr.co.rensafen.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.facebook.SessionState;

import java.text.Collator;
import java.util.Arrays;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;

public class FacebookManager {
	private static FacebookManager instance = null;
	/**
	 * Read once, when the class loads; getAppId checks it before it looks at the signature.
	 */
	private static boolean useAltAppId = Common.isDebuggable();
	
	
	/**
	 * Read and publish permissions together; only the cached-token branch of openSession asks for
	 * this set.
	 */
	public static String[] allPermissions = {
        "user_photos",
        "email",
        "publish_actions"
    };
	
	/**
	 * Used when a session is opened for read, and as the permission list of the token rebuilt in
	 * reopenWithToken.
	 */
	public static String[] readPermissions = {
		"user_photos",
        "email"
    };

	public static String[] publishPermissions = {"publish_actions"};

	/** The permission that posting needs (publish). */
	public static String[] PERMISSIONS = publishPermissions;

	 

	/* 로그 태그 */
	String logTag = "facebook";
	/**
	 * Read only as the "place" value in postFeed; getAppId builds its result without this field.
	 */
	private String appId = "YOUR_ANDROID_APP_ID";
	/**
	 * Package-private like logTag, so classes of this package reach it directly; getFacebookId is
	 * the path that also falls back to preferences.
	 */
	String facebookId = null;
	private String email = null;
	String userName = null;
	String userLocale = null;
	String userPicture = null;
	private String accessToken = null;
	/**
	 * Epoch milliseconds when written by processResult (now plus expires_in seconds); 0 is the
	 * value for cleared or absent.
	 */
	private long accessExpires = 0;
	
	private boolean loggingIn = false;
	private boolean inviteFlag = false;

	/**
	 * Synchronized on the class, so two threads cannot each build an instance. Preferences are
	 * loaded only on first creation; after that, fields pick up preference changes only through
	 * the getters' null fallback.
	 */
	public static synchronized FacebookManager getInstance() {
		if (instance == null) {
			instance = new FacebookManager();
			instance.loadSavedSession();
		}
		return instance;
	}
	
	/**
	 * Wipes stored and in-memory credentials and closes the session, then drops the singleton so
	 * the next getInstance starts from the now-empty preferences.
	 */
	public synchronized void reset() {
		clearCredentials();
		instance = null;
	}

	/**
	 * Reads the same preference keys that saveToken, setFacebookId and clearCredentials write; the
	 * token itself is logged only as a hidden marker.
	 */
	void loadSavedSession() {
		// Use the share preference for this...
		accessToken = PrefManager.getInstance().getString2(SessionManager.getContext(), "FacebookManager.accessToken", null);
		accessExpires = PrefManager.getInstance().getLong2(SessionManager.getContext(), "FacebookManager.accessExpires", 0);
		facebookId = PrefManager.getInstance().getString2(SessionManager.getContext(), "FacebookManager.id", null);
		email = PrefManager.getInstance().getString2(SessionManager.getContext(), "FacebookManager.email", null);
		DebugLog.error("FacebookManager accessToken :: ", accessToken != null ? "<hidden>" : null);
		DebugLog.error("FacebookManager mId :: ", facebookId);
	}

	// Debuggable builds with a matching signature use the alternate app id.
	public String getAppId() {
		return useAltAppId ? (Common
				.checkSignature(SessionManager.getContext()) ? "YOUR_ALT_APP_ID"
				: "YOUR_DEFAULT_APP_ID")
				: "YOUR_DEFAULT_APP_ID";
	}

	/**
	 * A null token is treated as logout, so the stored id and email are cleared too; a non-null
	 * token leaves them as they were. FriendListCallback calls saveToken(0, null) when it cannot
	 * parse the friends JSON.
	 */
	public void saveToken(long expires, String token) {
		accessExpires = expires;
		accessToken = token;
		PrefManager.getInstance().putString(SessionManager.getContext(), "FacebookManager.accessToken", token);
		PrefManager.getInstance().putLong(SessionManager.getContext(), "FacebookManager.accessExpires", expires);
		DebugLog.debug("hatti.account.facebook.token", "put token : " + (token != null ? "<hidden>" : null));
		if(token == null) {
			facebookId = null;
			email = null;
			PrefManager.getInstance().putString(SessionManager.getContext(), "FacebookManager.id", facebookId);
			PrefManager.getInstance().putString(SessionManager.getContext(), "FacebookManager.email", email);
		}
	}

	/**
	 * Lazy: only a null field triggers a preference read, so once the field holds a value, a token
	 * written to preferences by other code is not seen.
	 */
	public String getAccessToken() {
		if(accessToken == null) {
			accessToken = PrefManager.getInstance().getString2(SessionManager.getContext(), "FacebookManager.accessToken", null);
		}
		return accessToken;
	}
	/**
	 * Unlike saveToken, this leaves the expiry and the stored id and email untouched, even for a
	 * null token.
	 */
	public void setAccessToken(String accessToken) {
		PrefManager.getInstance().putString(SessionManager.getContext(), "FacebookManager.accessToken", accessToken);
		this.accessToken = accessToken;
	}


	/**
	 * Same lazy pattern as getAccessToken: preferences are read only while the field is null.
	 */
	public String getFacebookId() {
		if(facebookId == null) {
			facebookId = PrefManager.getInstance().getString2(SessionManager.getContext(), "FacebookManager.id", null);
		}
		return facebookId;
	}
	
	/**
	 * Also pushes the id into the current user's DataContact, when DataContainer has one, so the
	 * cached profile matches preferences.
	 */
	public void setFacebookId(String facebookId) {
		PrefManager.getInstance().putString(SessionManager.getContext(), "FacebookManager.id", facebookId);
		this.facebookId = facebookId;
		DataContact contact = DataContainer.getMyInfo();
		if(contact != null) {
			contact.setFacebookId(this.facebookId);
		}
	}

	/**
	 * Clears preferences first, then closes the SDK session and erases its token cache, then
	 * clears the fields; userName, userLocale and userPicture keep their values.
	 */
	public void clearCredentials() {
		PrefManager.getInstance().putString(SessionManager.getContext(), "FacebookManager.accessToken", null);
		PrefManager.getInstance().putLong(SessionManager.getContext(), "FacebookManager.accessExpires", 0);
		
		PrefManager.getInstance().putString(SessionManager.getContext(), "FacebookManager.id", null);
		PrefManager.getInstance().putString(SessionManager.getContext(), "FacebookManager.email", null);
		
		Session session = getActiveSession(); 
		if(session != null) {
			session.closeAndClearTokenInformation();
		}
		
		accessToken = null;
		accessExpires = 0;
		facebookId = null;
		email = null;
	}
	
	/**
	 * Picks how to open from the session's state. A session that loaded a cached token opens for
	 * read with all three permissions. Any other session that is neither opened nor closed opens
	 * for read with the read set. Otherwise (no session, or one already opened or closed)
	 * openActiveSession creates a new active session and allows the login UI. The return value is
	 * the session found before the call, so it is null in the last case when none existed.
	 */
	public Session openSession(Activity activity, Session.StatusCallback statusCallback, Bundle savedInstanceState) {
		Session session = getActiveSession();
        
        if(session != null && session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
        	Session.OpenRequest request = new Session.OpenRequest(activity);
        	request = request.setPermissions(allPermissions);
        	Session.OpenRequest openRequest = request.setCallback(statusCallback);
        	session.openForRead(openRequest);
        } else if (session != null && !session.isOpened() && !session.isClosed()) {
        	Session.OpenRequest request = new Session.OpenRequest(activity);
        	request = request.setCallback(statusCallback);
        	request = request.setPermissions(readPermissions);
        	session.openForRead(request);
        } else {
        	Session.openActiveSession(activity, true, statusCallback);
        }
        
        
        return session;
	}
	
	/**
	 * requestCode only chooses the branch here and is never handed to the SDK requests.
	 */
	public void requestPublishPermissions(Activity activity, Session.StatusCallback statusCallback, int requestCode) {
		Session session = getActiveSession();
		
		// Only request code 9000 asks the current session, when there is one, for publish
		// permissions. Other cases open for read, as openSession does.
		if(requestCode == 9000 && session != null) {
			Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(activity, publishPermissions);
			request = request.setCallback(statusCallback);
			session.requestNewPublishPermissions(request);
		} else if (session != null && !session.isOpened() && !session.isClosed()) {
        	Session.OpenRequest request = new Session.OpenRequest(activity);
        	request = request.setCallback(statusCallback);
        	request = request.setPermissions(readPermissions);
        	session.openForRead(request);
        } else {
        	Session.openActiveSession(activity, true, statusCallback);
        }
	}
	
	/**
	 * Rebuilds an AccessToken from the raw string with no expiry or last-refresh time and with the
	 * read permissions, then makes it the active session; a closed current session is only logged,
	 * not reused.
	 */
	public void reopenWithToken(Context context, String accessToken, Session.StatusCallback statusCallback) {
		Session session = getActiveSession();
		if(session != null && session.isClosed()) {
			DebugLog.error("hatti.account.facebook.login", "relogin closed");
		}
		
		DebugLog.info("hatti.account.facebook.login", "relogin");
		DebugLog.debug("hatti.account.facebook.login", accessToken != null ? "<hidden>" : null);
        AccessToken token = AccessToken.createFromExistingAccessToken(accessToken, null, null, AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, Arrays.asList(readPermissions));
        Session.openActiveSessionWithAccessToken(context, token, statusCallback);
	}
	
	public Session getActiveSession() {
		return Session.getActiveSession();
	}
	
	/**
	 * Uses executeBatchAndWait, so this call blocks until PhotoLoadCallback has run and belongs on
	 * a background thread. The FQL query takes up to 100 photos from albums the user owns, newest
	 * first. With a null or closed session it only logs, and the callback is never called.
	 */
	public void loadPhotos(final ResultCallback callback) {
		final Session session = getActiveSession();
		DebugLog.info("facebook.loadPhotos", "token " + (session != null && session.getAccessToken() != null ? "<hidden>" : null));
        if(session != null && !session.isClosed()) {
            if(session.getPermissions() != null) {
                DebugLog.logToFile("facebook.permissions.loadPhotos", session.getPermissions().toString());
                DebugLog.info("facebook.permissions.loadPhotos", session.getPermissions().toString());
            }
            Bundle params = new Bundle();
            params.putString("q", "SELECT pid, src_small, src_big, caption, created FROM photo WHERE aid IN (SELECT aid FROM album WHERE owner = me()) ORDER BY created DESC LIMIT 100;");
            Request request = new Request(session, "/fql", params, HttpMethod.GET, new PhotoLoadCallback(this, callback));
            request.setParameters(params);
            Request.executeBatchAndWait(request);
        } else {
        	DebugLog.error(logTag, "facebook Session object was null..");
        }
    }
	
	/**
	 * Blocks like loadPhotos until FriendListCallback has run. The fields parameter asks for name
	 * and picture, which FriendListCallback unpacks. With a null or closed session it only logs,
	 * and the callback is never called.
	 */
	public void loadFriends(final ResultCallback callback) {
		final Session session = getActiveSession();

		if (session != null && !session.isClosed()) {
			Bundle params = new Bundle();
			params.putString("fields", "name, picture");
			if (session.getPermissions() != null) {
					DebugLog.logToFile(
							"facebook.permissions.loadFriendList", session
									.getPermissions().toString());
					DebugLog.info(
							"facebook.permissions.loadFriendList", session
									.getPermissions().toString());
			}
			Request request = Request.newMyFriendsRequest(session,
					new FriendListCallback(this, callback));
			request.setParameters(params);
			Request.executeBatchAndWait(request);
		} else {
			DebugLog.error(logTag, "session was closed..");
		}
	}
	
	
	
	/**
	 * Returns -1 with no request when both link and linkRecommendId are empty. Otherwise it queues
	 * an async POST to me/feed and returns 0 at once, so 0 means only that the request was sent;
	 * the outcome arrives through SimpleGraphCallback. Optional arguments are added only when
	 * non-empty: link as link, message as description, linkComment as caption, linkRecommendId as
	 * picture. category always goes as name.
	 */
	public int postFeed(String category, String link, String message,
			String linkComment, String linkRecommendId, boolean storeLandmark, ResultCallback callback) {
		final Session session = getActiveSession();
		
		Bundle params = new Bundle();
		if(TextUtils.isEmpty(link) && TextUtils.isEmpty(linkRecommendId)) {
			return -1;
		}
		if(storeLandmark == true) {
			params.putString("place", appId);
		}

		params.putString("name", category);
		if(!TextUtils.isEmpty(link)) {
			params.putString("link", link);
		}
		if(!TextUtils.isEmpty(message)) {
			params.putString("description", message);
		}
		if(!TextUtils.isEmpty(linkComment)) {
			params.putString("caption", linkComment);
		}
		
		if(!TextUtils.isEmpty(linkRecommendId)) {
			params.putString("picture", linkRecommendId);
		}
		
        /* make the API call */
        Request request = new Request(
            session,
            "me/feed",
            params,
            HttpMethod.POST,
            new SimpleGraphCallback(this, callback)
        );
        RequestAsyncTask task = new RequestAsyncTask(request);
        task.execute();
        
        return 0;
	}
	
	/**
	 * Async GET of the user's groups, names only; returns 0 at once, and the JSON reaches the
	 * callback through JsonResultCallback.
	 */
	public int loadGroups(final ResultCallback callback) {
		final Session session = getActiveSession();
		
		Bundle params = new Bundle();
        params.putString("fields", "name");
        
        Request request = new Request(session, "/me/groups", params, HttpMethod.GET, new JsonResultCallback(this, callback));
        RequestAsyncTask task = new RequestAsyncTask(request);
        task.execute();
        
        return 0;
	}
	
	
	/**
	 * facebookParam chooses the target feed, e.g. "12345" posts to /12345/feed; returns 0 as soon
	 * as the request is queued, and ValidatedGraphCallback handles the response.
	 */
	public int postLink(String facebookParam, String message, String link, ResultCallback callback) {
		final Session session = getActiveSession();
		
		/* make the API call */
	    Bundle postParams = new Bundle();
	    postParams.putString("message", message);
		postParams.putString("link", link);
	
	    Request request = new Request(session,
	            "/" + facebookParam + "/feed",
	            postParams,
	            HttpMethod.POST,
	            new ValidatedGraphCallback(this, callback));
	
	    RequestAsyncTask task = new RequestAsyncTask(request);
        task.execute();
        
		return 0;
	}
	
	/**
	 * Async /me request; UserInfoCallback receives the session along with the caller's callback.
	 */
	public void loadMe(final ResultCallback callback) {
		Session session = getActiveSession();
		
		Request request = Request.newMeRequest(session, new UserInfoCallback(this, session, callback));
		Request.executeBatchAsync(request);
	}

	/**
	 * A Facebook friend, ordered by name.
	 */
	public class FacebookFriend implements Comparable<Object> {
		/**
		 * Empty-string defaults keep a friend that lacks id, name or picture non-null, so sorting
		 * and display do not meet null.
		 */
		public String id = "";
		public String name = "";
		public String pictureUrl = "";
		
		@Override
		public int compareTo(Object another) {
			// Expects only FacebookFriend arguments; another type throws ClassCastException from
			// the cast.
			return compareName((FacebookFriend)another);
		}
		
	    /**
	     * Compare names between any object
	     *
	     * @param another The object to be compared.
	     * @return a negative integer, 0, or a positive integer as this object is
	     * less than, equal to, or greater than the specified object.
	     */
	    public int compareName(FacebookFriend another) {
	        // A Collator for the default locale orders names by that language's rules rather than
	        // by raw char codes; a new one is fetched on every comparison.
	        Collator collator = Collator.getInstance();
	        return collator.compare(this.name, another.name);
	    }
	}

	// The names some screens call; each is the member above under its other name.

	public Session getSession() {
		return getActiveSession();
	}

	/**
	 * True only for an existing session in an opened state; a token held just in preferences does
	 * not count.
	 */
	public boolean isSessionValid() {
		Session session = getActiveSession();
		return session != null && session.isOpened();
	}

	/**
	 * Sends the friends request on the active session; the raw JSON (with "data") goes to callback
	 * with code 0, an error as its code and message.
	 */
	public void fetchUserFriends(ResultCallback callback) {
		Bundle params = new Bundle();
		params.putString("fields", "id, name");
		Request request = new Request(getActiveSession(), "/me/friends", params, HttpMethod.GET, new JsonResultCallback(this, callback));
		new RequestAsyncTask(request).execute();
	}

	/**
	 * Takes the extras of the login screen's result: a token is stored, else callback hears the
	 * error.
	 */
	public void processResult(Activity activity, ResultCallback callback, Bundle result) {
		String token = result == null ? null : result.getString("access_token");
		if(TextUtils.isEmpty(token)) {
			String error = result == null ? null : result.getString("error");
			DebugLog.error(logTag, "login result without token : " + error);
			// Reports -1 with the error string, which may be null, as the result.
			if(callback != null) callback.onResult(-1, error, null);
			return;
		}
		long expires = 0;
		try {
			// expires_in is in seconds, e.g. "3600" gives now + 3,600,000 ms. A missing value
			// counts as 0 (expiry = now), and a non-numeric one leaves expires at 0. result is
			// non-null here, because an empty token returned above.
			expires = System.currentTimeMillis() + Long.parseLong(result.getString("expires_in", "0")) * 1000L;
		} catch(NumberFormatException e) {
			e.printStackTrace();
		}
		// Success is not reported to the callback; only the failure path above calls it.
		saveToken(expires, token);
	}

	/** Marks whether an invite is waiting for the publish permission. */
	public void setInviteFlag(boolean inviteFlag) {
		this.inviteFlag = inviteFlag;
	}

	public boolean isLoggingIn() {
		return loggingIn;
	}

	public void setLoggingIn(boolean loggingIn) {
		this.loggingIn = loggingIn;
	}

	 

}

// Stand-in for the Facebook SDK's login session (outside SDK, not served; a sign-in service). A
// session opens for the account it is given (an access token) or, when the login UI is allowed,
// for the device's account kept by GraphStore: as in the SDK, the login screen is started for a
// result (DEFAULT_AUTHORIZE_ACTIVITY_CODE) and onActivityResult finishes the open. Its token is
// cached in the app's preferences.
package com.facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class Session {

	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		final Activity activity;
		StatusCallback callback;
		List<String> permissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = new ArrayList<String>(permissions);
			return this;
		}

		public OpenRequest setPermissions(String... permissions) {
			return setPermissions(Arrays.asList(permissions));
		}
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;
		StatusCallback callback;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest(Activity activity, String... permissions) {
			this(activity, Arrays.asList(permissions));
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static Session activeSession;

	private final Context context;
	private SessionState state = SessionState.CREATED;
	private AccessToken token;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	/** The open waiting for the login screen's result. */
	private OpenRequest pendingRequest;

	public Session(Context context) {
		this.context = context == null ? null : context.getApplicationContext();
		String cached = prefs() == null ? null : prefs().getString("token", null);
		if (cached != null && GraphStore.byToken(cached) != null) {
			token = new AccessToken(cached, new Date(prefs().getLong("expires", Long.MAX_VALUE)),
					new ArrayList<String>(Arrays.asList(prefs().getString("permissions", "").split(","))));
			state = SessionState.CREATED_TOKEN_LOADED;
		}
	}

	private SharedPreferences prefs() {
		return context == null ? null : context.getSharedPreferences("com.facebook.SessionTokenCache", Context.MODE_PRIVATE);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Opens a session for the device's account; without it (or the UI) the open fails. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		OpenRequest request = new OpenRequest(activity).setCallback(callback);
		if (session.state == SessionState.CREATED_TOKEN_LOADED || allowLoginUI) {
			session.openForRead(request);
		}
		return session;
	}

	public static Session openActiveSessionWithAccessToken(Context context, AccessToken accessToken, StatusCallback callback) {
		Session session = new Session(context);
		setActiveSession(session);
		session.addCallback(callback);
		session.open(accessToken, null);
		return session;
	}

	/** Restores a session saved by saveSession into bundle, or null when bundle holds none. */
	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
		if (bundle == null || bundle.getString("com.facebook.Session.token") == null) return null;
		Session session = new Session(context);
		session.addCallback(callback);
		session.open(new AccessToken(bundle.getString("com.facebook.Session.token"), new Date(Long.MAX_VALUE),
				bundle.getStringArrayList("com.facebook.Session.permissions")), null);
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && session.token != null) {
			bundle.putString("com.facebook.Session.token", session.token.token);
			bundle.putStringArrayList("com.facebook.Session.permissions", new ArrayList<String>(session.token.permissions));
		}
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public void openForRead(OpenRequest request) {
		addCallback(request.callback);
		if (state == SessionState.CREATED_TOKEN_LOADED) {
			List<String> perms = new ArrayList<String>(token.permissions);
			for (String p : request.permissions) if (!perms.contains(p)) perms.add(p);
			open(new AccessToken(token.token, token.expires, perms), null);
			return;
		}
		GraphStore.Account account = GraphStore.deviceAccount();
		if (account == null) {
			change(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("No account signed in on this device"));
		} else if (request.activity != null) {
			pendingRequest = request;
			change(SessionState.OPENING, null);
			request.activity.startActivityForResult(new Intent().setClassName(request.activity, "com.facebook.LoginActivity"),
					DEFAULT_AUTHORIZE_ACTIVITY_CODE);
		} else {
			open(new AccessToken(account.token, new Date(Long.MAX_VALUE), request.permissions), null);
		}
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (!isOpened()) throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open.");
		addCallback(request.callback);
		// Unlike the SDK, which asks the user through its login activity, the permissions are
		// added at once and OPENED_TOKEN_UPDATED is reported without a screen; the new list is
		// also not written to the token cache.
		List<String> perms = new ArrayList<String>(token.permissions);
		for (String p : request.permissions) if (!perms.contains(p)) perms.add(p);
		token = new AccessToken(token.token, token.expires, perms);
		change(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	private void open(AccessToken accessToken, Exception e) {
		if (accessToken == null || GraphStore.byToken(accessToken.token) == null) {
			change(SessionState.CLOSED_LOGIN_FAILED, new FacebookServiceException(new FacebookRequestError(190, "Invalid OAuth access token."), ""));
			return;
		}
		token = accessToken;
		if (prefs() != null) {
			StringBuilder perms = new StringBuilder();
			for (String p : token.permissions) perms.append(perms.length() > 0 ? "," : "").append(p);
			prefs().edit().putString("token", token.token).putLong("expires", token.expires.getTime())
					.putString("permissions", perms.toString()).apply();
		}
		change(SessionState.OPENED, e);
	}

	private void change(SessionState newState, Exception e) {
		state = newState;
		// Callbacks run at once on the calling thread, unlike the SDK, which posts them to a
		// handler so they run later.
		for (StatusCallback cb : new ArrayList<StatusCallback>(callbacks)) cb.call(this, newState, e);
	}

	/** The login screen's result: OK signs the device's account in, anything else fails the open. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		OpenRequest request = pendingRequest;
		if (request == null || requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
			// A result not meant for this session returns whether the session is open, where the
			// SDK returns false.
			return isOpened();
		}
		pendingRequest = null;
		GraphStore.Account account = GraphStore.deviceAccount();
		if (resultCode == Activity.RESULT_OK && account != null) {
			open(new AccessToken(account.token, new Date(Long.MAX_VALUE), request.permissions), null);
		} else {
			change(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Log in canceled"));
		}
		return true;
	}

	public void closeAndClearTokenInformation() {
		if (prefs() != null) prefs().edit().clear().apply();
		token = null;
		change(SessionState.CLOSED, null);
	}

	public void close() {
		change(SessionState.CLOSED, null);
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public String getAccessToken() {
		return token == null ? null : token.token;
	}

	public Date getExpirationDate() {
		return token == null ? null : token.expires;
	}

	public List<String> getPermissions() {
		return token == null ? null : token.permissions;
	}

	@Override
	public String toString() {
		return "{Session state:" + state + "}";
	}
}

// Stand-in for the Facebook SDK's activity lifecycle helper (outside SDK, not served): keeps the
// active session and the callback of an activity in step with its lifecycle.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session session = Session.getActiveSession();
		if (session == null) {
			session = Session.restoreSession(activity, null, callback, savedInstanceState);
			if (session == null) session = new Session(activity);
			Session.setActiveSession(session);
		}
	}

	public void onResume() {
		// Only the callback is attached here; the SDK's helper also opens a session whose token
		// was loaded from the cache.
		Session session = Session.getActiveSession();
		if (session != null) session.addCallback(callback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) session.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onSaveInstanceState(Bundle outState) {
		Session.saveSession(Session.getActiveSession(), outState);
	}

	public void onPause() {
		Session session = Session.getActiveSession();
		if (session != null) session.removeCallback(callback);
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}

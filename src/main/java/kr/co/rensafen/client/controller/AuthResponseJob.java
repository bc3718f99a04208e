/*
 * Processes a server reply whose first colon field selects the action. A QUERY reply carries
 * positional account fields that are copied into AccountManager2, listeners are notified, a new
 * auth key may be staged in SessionManager, and the message UI is asked to update. A 302 reply
 * only notifies the listeners, and 200 does nothing. Any other code walks the static filter queue
 * and drops each filter that accepts the rest of the line. Filters are registered through
 * addHandler and stay queued until a reply matches them or they are removed.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.ui.MessageDispatcher;
import android.text.TextUtils;

import com.facebook.Session;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.facebook.FacebookManager;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.BaseNamedItem;

class AuthResponseJob extends BaseNamedItem {

	/**
	 * Pending filters shared by every instance of this job; the final branch of isEnabled removes
	 * entries from here.
	 */
	static final Queue<ChatJobQueue.StringFilter> handlers = new LinkedList<ChatJobQueue.StringFilter>();

	public static synchronized void addHandler(ChatJobQueue.StringFilter handler) {
		handlers.add(handler);
	}

	public static synchronized boolean removeHandler(ChatJobQueue.StringFilter handler) {
		return handlers.remove(handler);
	}

	public static void clearHandlers() {
		handlers.clear();
	}

	private final AccountManager2.LinkCallback listener = new EmptyListener(this);

	String protocol;

	public AuthResponseJob(String protocol) {
		this.protocol = protocol;
	}

	@Override
	public boolean isEnabled() {
		// Limit 2 keeps everything after the first colon whole in array[1], so "QUERY:M:010:a@b"
		// gives "QUERY" and "M:010:a@b".
		final String[] array = protocol.split(":", 2);

		if (array[0].equals("QUERY")) {
			String responseString = array[1];

			String[] tokens = responseString.split(":");

			// Fields are positional: the multi-device flag, then mdn, email, verified flag,
			// password, Facebook token and Facebook id. Missing trailing fields become null and
			// are still passed to the setters, so a reply of "M:010" clears the stored email and
			// every later field.
			boolean multiDeviceUsn = tokens[0].equals("M");
			String mdn = tokens.length > 1 ? tokens[1] : null;
			String email = tokens.length > 2 ? tokens[2] : null;
			String emailVerified = tokens.length > 3 ? tokens[3] : null;
			String password = tokens.length > 4 ? tokens[4] : null;
			String facebookAccessToken = tokens.length > 5 ? tokens[5] : null;
			String facebookId = tokens.length > 6 ? tokens[6] : null;

			AccountManager2.setMdn(mdn);
			AccountManager2.setEmail(email);
			// Only a present field changes the verified flag; when it is absent the stored value
			// is left as it was.
			if (emailVerified != null) {
				AccountManager2.setEmailVerified(emailVerified.equals("Y") ? true : false);
			}
			AccountManager2.setEmailPassword(password);
			AccountManager2.setFacebookToken(facebookAccessToken);
			AccountManager2.setFacebookUserId(facebookId);

			AccountManager2.setMultiDeviceUse(multiDeviceUsn);

			// When the reply lacks either Facebook value, the token and expiry of the active local
			// session are saved instead.
			if (TextUtils.isEmpty(facebookAccessToken) || TextUtils.isEmpty(facebookId)) {
				Session session = FacebookManager.getInstance().getActiveSession();
				FacebookManager.getInstance().saveToken(session.getExpirationDate().getTime(), session.getAccessToken());
			}

			// Both notifications run after every setter above, so listeners are told only once the
			// new account values are in place.
			AccountManager2.notifyReset();
			AccountManager2.notifyChange();

			// The auth key is at index 8, so it is read only when the reply has at least nine
			// fields; index 7 is not used here.
			final String authKey = tokens.length >  8 ? tokens [8] : null;
			DebugLog.error("test", "authKey :: " + (TextUtils.isEmpty(authKey) ? "none" : "received"));
			try
			{
				if(!TextUtils.isEmpty(authKey))
				{
					final String oldAuthKey = SessionManager.getUserId();
					// The key is staged as temporary only when it differs from the current user
					// id, so a repeated key causes no write.
					if(TextUtils.isEmpty(oldAuthKey) || !oldAuthKey.equals(authKey))
					{
						SessionManager.setTempAuthKey(authKey);
					}
				}
			}
			catch (Exception e)            
			{
			    e.printStackTrace();
			}

			MessageDispatcher.requestUpdate();
		} else if (array[0].equals("302")) {
			AccountManager2.notifyReset();
			AccountManager2.notifyChange();
		} else if (array[0].equals("200")) {
			// 아무 처리안함
		} else {
			DebugLog.error("ThreadJob", "_onReceiveProtocolStartN handler size :: " + AuthResponseJob.handlers.size());
			// Locking on the class uses the same monitor as the synchronized addHandler and
			// removeHandler, so those two cannot change the queue during this walk.
			synchronized (AuthResponseJob.class) {
			Iterator<ChatJobQueue.StringFilter> iter = handlers.iterator();
			while (iter.hasNext()) {
				ChatJobQueue.StringFilter handler = iter.next();
				// A null entry is always discarded, and every filter that accepts the payload is
				// removed, not only the first.
				if(null == handler || handler.accept(array[1])) {
					DebugLog.error("hatti.threadJob", "removed in process");
					iter.remove();
				}
			}
			}
		}

		return false;
	}
}

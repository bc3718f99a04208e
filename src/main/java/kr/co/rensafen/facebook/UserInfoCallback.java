/*
 * Receives the signed-in Facebook user and stores its id, name and locale on the FacebookManager.
 * It also saves the id to preferences and reports the three values as a String array to a
 * ResultCallback.
 */
package kr.co.rensafen.facebook;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.controller.ResultCallback;

import org.json.JSONException;

class UserInfoCallback implements Request.GraphUserCallback {
	final FacebookManager facebookManager;
	private final Session session;
	private final ResultCallback callback;

	UserInfoCallback(FacebookManager facebookManager, Session session, ResultCallback callback) {
		this.facebookManager = facebookManager;
		this.session = session;
		this.callback = callback;
	}

	@Override
	public void onCompleted(GraphUser user, Response response) {
		// Results for a session that is no longer the active one are dropped, and the callback is
		// not called.
		if (this.session == Session.getActiveSession()) {
			if (user != null) {
				facebookManager.facebookId = user.getId();
				PrefManager.getInstance().putString(SessionManager.getContext(), "FacebookManager.id", facebookManager.facebookId);
				
				facebookManager.userName = user.getName();

				// If the locale key is missing, userLocale keeps its previous value while the id
				// and name are already updated.
				try {
					facebookManager.userLocale = response.getGraphObject().getInnerJSONObject().getString("locale");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// With a null user, the array holds whatever values the manager kept from earlier, and
			// the code is 0 instead of 1.
			String[] result = new String[] { facebookManager.facebookId, facebookManager.userName, facebookManager.userLocale };

			callback.onResult(user == null ? 0 : 1, result, null);
		}
	}

}

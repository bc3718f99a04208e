/*
 * Builds a Dropbox API client from an app key pair, links its session in authenticate and unlinks
 * it in logout. The OAuth2 token is read from preferences only in the constructor and is cleared
 * only by logout, so a token stored later is not seen by an existing instance. After logout, the
 * listener given to setUnlinkListener is called if the session reports that it is no longer
 * linked.
 */
package kr.co.rensafen.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;

import kr.co.rensafen.library.PrefManager;

public class DropboxManager {
	
	private final String appSecret = "YOUR_DROPBOX_APP_SECRET";
	private final String appKey = "YOUR_DROPBOX_APP_KEY";
	private DropboxAPI<AndroidAuthSession> api;
	private Context context;
	private String oauthToken = "";
	private OnUnlinkListener listener; 
	
	public DropboxManager(Context context) {
		this.context = context;
		// Missing preference defaults to an empty token, which makes authenticate start a new
		// OAuth2 flow.
		this.oauthToken = PrefManager.getInstance().getString2(this.context, "pref.dropbox.oauth2.token", "");
		
		AppKeyPair appKeys = new AppKeyPair(appKey, appSecret);
		AndroidAuthSession session = new AndroidAuthSession(appKeys);
		api = new DropboxAPI<AndroidAuthSession>(session);
	}

	public void setUnlinkListener(OnUnlinkListener listener) {
		this.listener = listener;
	}
	
	public String getOauthToken() {
		return oauthToken;
	}

	public DropboxAPI<AndroidAuthSession> getApi() {
		return api;
	}

	public void authenticate() {
		// A stored token is handed straight to the session; without one, the SDK's OAuth2
		// authentication is started from the held context.
		if (!TextUtils.isEmpty(oauthToken)) {
			api.getSession().setOAuth2AccessToken(oauthToken);
		} else {
			api.getSession().startOAuth2Authentication(context);
		}
	}
	
	public void logout() {
		if (api != null && api.getSession() != null) {
			api.getSession().unlink();
			// Token is cleared both in preferences and in the field, so neither this instance nor
			// a new one reuses it.
			PrefManager.getInstance().putString(context, "pref.dropbox.oauth2.token", "");
			oauthToken = "";
		}
		
		if (!api.getSession().isLinked()) {
			listener.onUnlinked(); 
		}
	}

	public interface OnUnlinkListener {
		void onUnlinked();
	}
}

/*
 * Keeps the signed-in account's phone number, e-mail, e-mail password and several flags in
 * PrefManager under fixed keys, and caches some of them in static fields. Setters write the
 * preference first, then the cache, and copy phone number and e-mail onto DataContainer's own
 * contact. Link, verify, commit and unlink requests build colon-separated commands and send them
 * through ChatJobQueue with a response handler. Each request also posts a timeout runnable,
 * holding the same handler and callback, on a main-thread Handler. The social helpers switch on a
 * service code, and 100 (Facebook) is the only case handled.
 */
package kr.co.rensafen.library;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;

import com.facebook.Session;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.facebook.FacebookManager;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;

public class AccountManager2 {
	/**
	 * Cached phone number; getMdn reloads it from preferences whenever it is null or empty, and
	 * the e-mail field below follows the same rule.
	 */
	private static String mdn;
	private static String email;
	/**
	 * Every request method posts its timeout runnable here, so timeouts run on the UI thread
	 * whichever thread sent the request.
	 */
	static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Each listener kind has one slot: its setter replaces the previous listener, and null stops
	 * notification.
	 */
	static OnMdnChangeListener mdnListener = null;
	static OnResetListener resetListener = null;
	static OnChangeListener changeListener = null;
	private static boolean accountPopupShown = false;
	private static boolean emailVerified = false;
	private static boolean multiDeviceUsed = false;
	static boolean active = false;
	
	public static interface OnMdnChangeListener {
		void onMdnChanged(String mdn);
	}
	public static interface OnResetListener {
		void onReset();
	}
	public static interface OnChangeListener {
		void onChanged();
	}
	
	public interface LinkCallback {
		void onResult(int code, String extra);
		void onTimeout();
	}

	/** Dialog step that the link error popups pass on. */
	public static final int DIALOG_EMAIL_STEP31 = 31;

	/**
	 * Clears only the in-memory copies and the Facebook state. Stored preferences remain, so the
	 * next getMdn or getEmail reloads the saved values. Listeners are not told; notifyReset is
	 * separate.
	 */
	public static void reset()
	{
		mdn 		= null;
		email 		= null;
		emailVerified = false;
		FacebookManager.getInstance().reset();
	}

	/**
	 * Reads the stored flag on every call and overwrites the static copy, so the field never acts
	 * as a cache.
	 */
	public static boolean isAccountPopupShown() {
		accountPopupShown = PrefManager.getInstance().getBoolean2(
				SessionManager.getContext(),
				"prefkey.account.popup",
				false
		);

		return accountPopupShown;
	}

	public static void setAccountPopupShown(boolean shown)
	{
		PrefManager.getInstance().putBoolean(SessionManager.getContext(), "prefkey.account.popup", shown);
		accountPopupShown = shown;
	}
	
	public static String getMdn() {
		if(mdn == null || mdn.equals(""))
			mdn = PrefManager.getInstance().getString2(SessionManager.getContext(), "prefkey.mdn",null);

		return mdn;
	}

	/**
	 * Order: persist, cache, copy onto DataContainer's own contact if one exists, then pass the
	 * new value to the listener. Last, a null, empty or whitespace-only number turns off e-mail
	 * search.
	 */
	public static void setMdn(String mdn) {
		PrefManager.getInstance().putString(SessionManager.getContext(), "prefkey.mdn", mdn);
		AccountManager2.mdn = mdn;

        DataContact contact = DataContainer.getMyInfo();
		if (contact != null) {
            contact.setMdn(AccountManager2.mdn);
		}
		
		if (mdnListener != null)
			mdnListener.onMdnChanged(mdn);
		
		if(org.apache.commons.lang3.StringUtils.isBlank(mdn))
			setEmailSearchAllowed(false);
	}
	
	public static void removeMdn() {
		PrefManager.getInstance().remove(SessionManager.getContext(), "prefkey.mdn");
		mdn = null;
	}

	public static String getEmail() {
		if(email == null || email.equals(""))
			email = PrefManager.getInstance().getString2(SessionManager.getContext(), "prefkey.email",null);

		return email;
	}
	
	public static void setEmail(String email) {
		PrefManager.getInstance().putString(SessionManager.getContext(), "prefkey.email", email);
		AccountManager2.email = email;
		
        DataContact contact = DataContainer.getMyInfo();
		if (contact != null) {
            contact.setEmail(AccountManager2.email);
		}
	}
	
	public static void removeEmail() {
		PrefManager.getInstance().remove(SessionManager.getContext(), "prefkey.email");
		email = null;
	}

	public static String getEmailPassword() {
		return PrefManager.getInstance().getString2(SessionManager.getContext(), "prefkey.email.pw",null);
	}
	
	public static void setEmailPassword(String password) {
		PrefManager 
			.getInstance()
			.putString(
				SessionManager.getContext(), 
				"prefkey.email.pw", 
				password
			);
	}

	public static void removeEmailPassword() {
		PrefManager.getInstance().remove(SessionManager.getContext(), "prefkey.email.pw");
	}
	
	public static String getFacebookToken() {
		return FacebookManager.getInstance().getAccessToken();
	}
	
	public static void setFacebookToken(String token) {
		FacebookManager.getInstance().setAccessToken(token);
	}

	public static void setFacebookUserId(String id) {
		FacebookManager.getInstance().setFacebookId(id);
	}
	
	public static void logoutFacebook()
	{
		// Clearing the stored token also ends the link that isFacebookLinked reports.
		FacebookManager.getInstance().clearCredentials();
	}

	public static boolean isEmailVerified() {
		emailVerified = PrefManager.getInstance().getBoolean2(SessionManager.getContext(), "prefkey.email.verify", false);
		return emailVerified;
	}
	
	public static void setEmailVerified(boolean verified) {
		PrefManager.getInstance().putBoolean(SessionManager.getContext(), "prefkey.email.verify", verified);
		emailVerified = verified;
	}

	public static void setMultiDeviceUse(boolean use) {
		PrefManager.getInstance().putBoolean(SessionManager.getContext(), "MultiDevice.use", use);
		multiDeviceUsed = use;
	}

	public static void setEmailSearchAllowed(boolean allow) {
		PrefManager.getInstance().putBoolean(SessionManager.getContext(), "tictoc_email_allow_search", allow);
	}

	/** 6~24자, 대문자/소문자/숫자 중 두 종류 이상, 그 외에는 허용된 특수문자만 사용 */
	public static boolean isValidPassword(String password) {
		// Length is checked before any character. "abc123" has lower case and digits, two kinds,
		// so it passes. "abcdef" has one kind and fails. "abc 12" fails at the space, which is not
		// in the special list.
		if (password.length() < 6 || password.length() > 24)
			return false;
		
		char[] letters = password.toCharArray();
		boolean digit = false;
		boolean lower = false;
		boolean upper = false;
		
		for (int i = 0; i < letters.length; i++) {
			if (Character.isUpperCase(letters[i]))
				upper = true;
			else if (Character.isLowerCase(letters[i]))
				lower = true;
			else if (Character.isDigit(letters[i]))
				digit = true;
			else if(!isSpecialChar(letters[i]))
				return false;

		}
		
		return ((digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0)) >= 2;
	}

	/**
	 * Scans a fixed punctuation set. Any other character, including space, returns false.
	 */
	public static boolean isSpecialChar(char c) {
		char[] special = "!@#$%^&*()-_=+|[]{}'\";:/?.>,<".toCharArray();
		
		for(int i = 0; i < special.length; i++)
			if(special[i] == c)
				return true;
		
		return false;
	}
	
	public static boolean isValidEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static void setOnMdnChangeListener(OnMdnChangeListener listener) {
		mdnListener = listener;
	}
	
	public static void setOnResetListener(OnResetListener listener) {
		resetListener = listener;
	}
	
	public static void setOnChangeListener(OnChangeListener listener) {
		changeListener = listener;
	}

	public static void notifyReset() {
		if (resetListener != null)
			resetListener.onReset();
	}
	
	public static void notifyChange() {
		if (changeListener != null)
			changeListener.onChanged();
	}
	
	
	/**
	 * Sends "*:N:LINK:1:<mdn>:<token>:%00:<extra>", with "%00" in place of a null extra. The same
	 * handler goes to ChatJobQueue with the command and, with the callback, to a runnable that
	 * runs after timeout milliseconds.
	 */
	public static void requestLink(String mdn, String token, String extra, LinkCallback callback, int timeout) {
		String format = String.format("*:N:LINK:1:%s:%s:%s:%s", mdn, token, "%00", ((extra == null) ? "%00" : extra));
		ResponseCodeHandler h = new ResponseCodeHandler(callback);
		
		ChatJobQueue.sendCommandWithFilter(format, h);
		mainHandler.postDelayed(new RequestTimeoutRunnable(h, callback), timeout);
	}
	
	public static void requestEmailLink(String email, String password, LinkCallback callback, int timeout) {
		// A null or empty password becomes "%00". With the suffix on the next line, the command is
		// "*:N:LINK:1:EMAIL:<email>:%00:%00".
		String format = String.format("*:N:LINK:1:%s:%s:%s", "EMAIL", email, ((password == null || password.equals("")) ? "%00" : password));
			   format = format + ":" + "%00";
		MdnResponseHandler h = new MdnResponseHandler(callback);
		
		ChatJobQueue.sendCommandWithFilter(format, h);
		mainHandler.postDelayed(new ResultTimeoutRunnable(h, callback), timeout);
	}

	public static void requestFacebookLink(String userId, String accessToken, LinkCallback callback, int timeout) {
		// Neither value is checked; String.format writes a null as "null".
		String format = String.format("*:N:LINK:1:%s:%s:%s", "FACEBOOK", userId, accessToken);
			   format = format + ":%00";

		kr.co.rensafen.DebugLog.error("test", "AccountManager.requestFacebookLinkReq1");

		FacebookLinkResponseHandler h = new FacebookLinkResponseHandler(callback);

		ChatJobQueue.sendCommandWithFilter(format, h);
		mainHandler.postDelayed(new ReplyTimeoutRunnable(h, callback), timeout);
	}

	public static void requestVerify(String code, LinkCallback callback, int timeout) {
		// Second link step carries only the code: "*:N:LINK:2:<code>".
		String commit = String.format("*:N:LINK:2:%s", code);
		VerifyResponseHandler h = new VerifyResponseHandler(callback);
		
		ChatJobQueue.sendCommandWithFilter(commit, h);
		mainHandler.postDelayed(new CommitTimeoutRunnable(h, callback), timeout);
	}

	public static void requestCommit(String token, String deviceId, LinkCallback callback, int timeout) {

		kr.co.rensafen.DebugLog.error("test", "AccountManager.requestCommit");

		CommitResponseHandler h = new CommitResponseHandler(callback);

		kr.co.rensafen.DebugLog.info("hatti.protocol", "request commit 1.");

		String commit = "*:N:LINK:3:COMMIT";

		ChatJobQueue.sendCommandWithFilter(commit, h);
		mainHandler.postDelayed(new TimeoutRemoveRunnable(h, callback), timeout);
	}

	public static void requestUnlink(String email, LinkCallback callback, int timeout) {
		String link = String.format("*:N:UNLINK:%s", email);
		RegistrationResultHandler h = new RegistrationResultHandler(callback);
		
		ChatJobQueue.sendCommandWithFilter(link, h);
		mainHandler.postDelayed(new TimeoutRunnable(h, callback), timeout);
	}

	/**
	 * The token string is sent as the entire command, and reason goes only to the handler.
	 */
	public static void requestCommand(int reason, String token, LinkCallback callback, int timeout) {
		EmailVerifyHandler h = new EmailVerifyHandler(reason, callback);
		
		ChatJobQueue.sendCommandWithFilter(token, h);
		mainHandler.postDelayed(new DelayedTimeoutRunnable(h, callback), timeout);
	}

	public static void requestQuery(String token, LinkCallback callback, int timeout) {
		SingleResponseHandler h = new SingleResponseHandler(callback);
		
		// requestWithFilter takes the handler first, the reverse of sendCommandWithFilter.
		ChatJobQueue.requestWithFilter(h, token);
		mainHandler.postDelayed(new DeleteAccountTimeoutRunnable(h, callback), timeout);
	}

	
	/** 접근 토큰 확인 */
	public static boolean hasFacebookAccessToken() {
		// Reads the Facebook token key straight from preferences with "" as default, so a missing
		// key and an empty token both give false.
		String accessToken = PrefManager.getInstance().getString2(SessionManager.getContext(), "FacebookManager.accessToken", "");
		
		return !TextUtils.isEmpty(accessToken);
	}

	/**
	 * Any code other than 100 returns without calling cb. With no stored token, cb gets -1 at
	 * once. Otherwise "*:N:UNLINK:FACEBOOK" is sent with a timeout of 3 * (3 * 2000) = 18000 ms.
	 */
	public static void unlinkSocial(int service, kr.co.rensafen.social.controller.ResultCallback cb) {
		switch(service) {
		case 100:
			if (!hasFacebookAccessToken()) {
				cb.onResult(-1, null, null);
				break;
			}
			
			// 페이스북은 발급받은 토큰이 있으면 로그인 상태로..
			SocialCallbackAdapter cbp = new SocialCallbackAdapter(cb);
			requestUnlink("FACEBOOK", cbp, 3 * (3 * 2000));
			break;
		}
	}

	public static void logoutSocial(int service) {
		switch(service) {
		case 100:
			logoutFacebook();
			break;
		}
	}

	public static void loginSocial(int service, Activity activity, Session.StatusCallback statusCallback) {
		switch(service) {
		case 100:
			// Uses request code 9001, while linkSocial passes 9000, so the two flows use different
			// codes.
			FacebookManager.getInstance().requestPublishPermissions(activity, statusCallback, 9001);
			break;
		}
	}

	public static void openSocialSession(Context context, int service, String email, Session.StatusCallback statusCallback) {
		switch(service) {
		case 100: {
			FacebookManager.getInstance().reopenWithToken(context, email, statusCallback);
		} break;
		}
	}

	public static void linkSocial(Activity context, int serviceSocial, Session.StatusCallback callback) {
		switch(serviceSocial) {
			case 100: {
				// The logging-in flag is set before permissions are requested.
				FacebookManager.getInstance().setLoggingIn(true);
				FacebookManager.getInstance().requestPublishPermissions(context, callback, 9000);

				break;
			}
		}
	}

	/**
	 * With no phone number, e-mail or Facebook token stored, an account whose user key is a phone
	 * number ("+...") keeps that number as its phone number.
	 */
	public static void backupLogin(String usn) {
		// A key such as "+<digits>" goes through setMdn, so preferences, the own contact and the
		// mdn listener all update; null or other keys change nothing.
		if (usn != null && usn.startsWith("+")) {
			setMdn(usn);
		}
	}
}

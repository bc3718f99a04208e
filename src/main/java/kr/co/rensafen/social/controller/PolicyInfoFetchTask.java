/*
 * Reads the terms-agreement flag from the social API and stores it as a boolean preference under
 * "pref.policy.agree". The request runs synchronously in isEnabled, which returns false.
 */
package kr.co.rensafen.social.controller;

import android.text.TextUtils;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;

class PolicyInfoFetchTask extends BaseNamedItem {

	public PolicyInfoFetchTask() {
	}

	@Override
	public boolean isEnabled() {
		String html = SocialApi.getInstance().getAgreeTerms();

		DebugLog.error("test.was.return", "checkPolicyInfo : " + html);
		if (!TextUtils.isEmpty(html)) {
			String chkYn = "";
			try {
				chkYn = SocialJsonParser.parseAgreeTerms(html);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Only "1" stores true and any other non-empty value stores false. An empty
				// response or a failed parse leaves the stored preference as it was.
				if (!TextUtils.isEmpty(chkYn)) {
					if (chkYn.equals("1")) {
						PrefManager.getInstance().putBoolean(SessionManager.getContext(),
								"pref.policy.agree", true);
					}else {
						PrefManager.getInstance().putBoolean(SessionManager.getContext(),
								"pref.policy.agree", false);
					}
				}
			}
		}
		return false;
	}
}

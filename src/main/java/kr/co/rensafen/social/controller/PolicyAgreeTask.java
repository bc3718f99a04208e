/*
 * Sends the user's terms-agreement choice and, on a non-negative return code, stores it in
 * preferences under pref.policy.agree. A parse exception or a negative code shows a send-failure
 * toast. An empty response does neither, and isEnabled always returns false.
 */
package kr.co.rensafen.social.controller;

import android.text.TextUtils;
import android.widget.Toast;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.ui.MessageDispatcher;

class PolicyAgreeTask extends BaseNamedItem {
	boolean agreed = false;

	public PolicyAgreeTask(boolean agreed) {
        this.agreed = agreed;
	}

	@Override
	public boolean isEnabled() {
		String url = SocialApi.getInstance().setAgreeTerms(agreed);
		
		DebugLog.error( "test.was.return" , "sendPolicyChecked : " + url);

		if (!TextUtils.isEmpty(url)) {
			int response;
			try {
				response = SocialJsonParser.parseReturnCode(url);
			} catch (Exception e) {
				e.printStackTrace();
                MessageDispatcher.showToastRes(R.string.fail_to_send, Toast.LENGTH_SHORT);
                return false;
			}
			// Zero counts as success, so only negative codes are treated as failure.
			if (response >= 0) {
				PrefManager.getInstance().putBoolean(SessionManager.getContext(), "pref.policy.agree", agreed);
			} else {
                MessageDispatcher.showToastRes(R.string.fail_to_send, Toast.LENGTH_SHORT);
			}
		}

        return false;
	}
}

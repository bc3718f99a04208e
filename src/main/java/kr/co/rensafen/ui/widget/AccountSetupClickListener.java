/*
 * Sends a click to the first account step still missing. If AccountManager2.getMdn() is empty, it
 * opens AccountMdnActivity. Otherwise, if both the email and the Facebook token are empty, it
 * opens AccountEmailActivity.
 */
package kr.co.rensafen.ui.widget;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.ui.account.AccountEmailActivity;
import kr.co.rensafen.ui.account.AccountMdnActivity;

/** Opens the account screen for whatever account data is still missing. */
class AccountSetupClickListener implements View.OnClickListener {
	final ClubFragmentFactory owner;
	
	AccountSetupClickListener(ClubFragmentFactory owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(AccountManager2.getMdn())) {
			// Both screens start with SINGLE_TOP and CLEAR_TASK, and with true passed to
			// owner.startActivityWithAnimation. When an MDN is stored and either an email or a
			// token is present, the click does nothing.
			owner.startActivityWithAnimation(new Intent(owner.getActivity(), AccountMdnActivity.class)
											.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
													| Intent.FLAG_ACTIVITY_CLEAR_TASK),
										true
										);
		} else {
			if (TextUtils.isEmpty(AccountManager2.getEmail()) && TextUtils.isEmpty(AccountManager2.getFacebookToken())) {
				owner.startActivityWithAnimation(new Intent(owner.getActivity(), AccountEmailActivity.class)
												.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
														| Intent.FLAG_ACTIVITY_CLEAR_TASK),
											true
											);
			}
		}
	}
	
}

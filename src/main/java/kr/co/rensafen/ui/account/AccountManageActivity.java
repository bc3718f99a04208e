package kr.co.rensafen.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.facebook.Session;

import kr.co.rensafen.R;
import kr.co.rensafen.facebook.FacebookManager;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.setting.EditMultiDeviceList;

/**
 * Settings → My account: the phone number, e-mail and Facebook link of the account, the other
 * logged-in devices and the deletion of the account. Each row opens the screen that sets it;
 * the screen shows the new values when it comes back.
 */
public class AccountManageActivity extends AccountActivity implements View.OnClickListener {

	TextView phoneText;
	TextView emailText;
	TextView facebookText;

	final AccountManageCallbacks callbacks = new AccountManageCallbacks(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage);
		setTitle(R.string.tictoc_account);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		phoneText = (TextView) findViewById(R.id.account_manage_phone_text);
		emailText = (TextView) findViewById(R.id.account_manage_email_text);
		facebookText = (TextView) findViewById(R.id.account_manage_facebook_text);
		findViewById(R.id.account_manage_phone_layout).setOnClickListener(this);
		findViewById(R.id.account_manage_email_layout).setOnClickListener(this);
		findViewById(R.id.account_manage_facebook_layout).setOnClickListener(this);
		findViewById(R.id.account_manage_device_layout).setOnClickListener(this);
		findViewById(R.id.account_manage_delete_layout).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		runOnUiThread(new ActivityRefreshRunnable(this));
	}

	void refreshAccountInfo() {
		String mdn = AccountManager2.getMdn();
		String email = AccountManager2.getEmail();
		phoneText.setText(TextUtils.isEmpty(mdn) ? getString(R.string.account_add) : mdn);
		emailText.setText(TextUtils.isEmpty(email) ? getString(R.string.account_add) : email);
		facebookText.setText(AccountManager2.hasFacebookAccessToken() ? getString(R.string.account_facebook_unlink)
				: getString(R.string.account_add));
	}

	/** Links the Facebook session that is open now to the account. */
	void requestConnect(String type) {
		if ("FACEBOOK".equals(type)) {
			Session session = FacebookManager.getInstance().getActiveSession();
			if (session == null || TextUtils.isEmpty(session.getAccessToken())) {
				hideProgress();
				startActivity(new Intent(this, AccountFaceBookActivity.class));
				return;
			}
			AccountManager2.requestFacebookLink(FacebookManager.getInstance().getFacebookId(), session.getAccessToken(),
					callbacks, 18000);
		}
	}

	void onFacebookConnected() {
		refreshAccountInfo();
		setResult(RESULT_OK);
	}

	void showMessageDialog(String title, String message) {
		MessageDialog dialog = new MessageDialog(this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setOnCancelListener(new DialogCancelListener(this));
		dialog.setPositiveButton(getString(R.string.button_confirm), new DialogDismissOnClickListener(this, dialog));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_manage_phone_layout:
			startActivity(new Intent(this, AccountMdnActivity.class));
			break;
		case R.id.account_manage_email_layout:
			if (TextUtils.isEmpty(AccountManager2.getEmail())) {
				startActivity(new Intent(this, AccountEmailActivity.class));
			} else {
				startActivity(new Intent(this, ChangeAccountActivity.class));
			}
			break;
		case R.id.account_manage_facebook_layout: {
			if (AccountManager2.hasFacebookAccessToken()) {
				break;
			}
			MessageDialog dialog = new MessageDialog(this);
			dialog.setTitle(getString(R.string.account_add_facebook_title));
			dialog.setMessage(getString(R.string.account_add_email_fb_body));
			dialog.setPositiveButton(getString(R.string.button_confirm), new FacebookLoginClickListener(this, dialog));
			dialog.setNegativeButton(getString(R.string.button_cancel), new DialogDismissClickListener(this, dialog));
			dialog.show();
			break;
		}
		case R.id.account_manage_device_layout:
			startActivity(new Intent(this, EditMultiDeviceList.class));
			break;
		case R.id.account_manage_delete_layout: {
			// AccountNoticeActivity mode 12 asks for and sends the deletion.
			Intent intent = new Intent(this, AccountNoticeActivity.class);
			intent.putExtra("mode", 12);
			startActivity(intent);
			break;
		}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRetry() {
	}

	@Override
	public void onPostsUpdated(String contactId) {
	}
}

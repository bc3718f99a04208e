/*
 * Shows the signed-in account's email and whether it is verified, and links to screens for
 * verifying it, changing it and changing the password. onCreate first looks up the views in
 * onLoginRequested, then wires the click listeners and registers a ChangeAccountCallback as
 * AccountManager2's mdn change listener in onLogoutRequested. That order is needed because the
 * second method uses the fields the first one sets. Every onResume re-reads the email and verified
 * flag, so changes made in the launched screens show up on return, and onDestroy removes the
 * listener again.
 */
package kr.co.rensafen.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.library.AccountManager2;

public class ChangeAccountActivity extends AccountActivity implements
		View.OnClickListener {
	LinearLayout notVerifyLayout;
	Button notVerifyButton;
	TextView emailText;
	View changeEmailButton;
	View changePasswordButton;
	/**
	 * Both values are refreshed in refreshView. The email is forwarded to the verify screen as an
	 * extra.
	 */
	private String email;
	private boolean isVerified = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_change);
		setTitle(R.string.account_setting_email_title);
		// Must come before onLogoutRequested, which calls methods on the button fields that this
		// method sets.
		onLoginRequested();
		onLogoutRequested();
	}

	private void onLoginRequested() {
		notVerifyLayout = (LinearLayout) findViewById(R.id.account_logined_not_verify_layout);
		notVerifyButton = (Button) findViewById(R.id.account_logined_not_verify_btn);

		emailText = (TextView) findViewById(R.id.account_logined_email);
		changeEmailButton = findViewById(R.id.account_change_email_button_layout);
		changePasswordButton = findViewById(R.id.account_change_password_button_layout);
	}

	private void onLogoutRequested() {
		changeEmailButton.setOnClickListener(this);
		changePasswordButton.setOnClickListener(this);
		// Registered here and set back to null in onDestroy, so the callback's reference to this
		// activity is dropped when the activity is destroyed.
		AccountManager2.setOnMdnChangeListener(new ChangeAccountCallback(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected boolean onPrepareOptionsPanel(View view, Menu menu) {
		return super.onPrepareOptionsPanel(view, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().trackView(
				StatLabels.EmailRegistrationLabel);
		// Runs on every resume, not only the first, so the email text and the not-verified notice
		// follow changes made in the editing screens.
		refreshView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AccountManager2.setOnMdnChangeListener((AccountManager2.OnMdnChangeListener) null);
	}

	/**
	 * A null email shows the no_account text. When the email is verified, the notice is hidden and
	 * its click listener removed.
	 */
	final void refreshView() {
		email = AccountManager2.getEmail();
		isVerified = AccountManager2.isEmailVerified();
		DebugLog.error("ChangeAccountActivity", "resetView isVerified :: "
				+ isVerified);
		if (email == null) {
			emailText.setText(R.string.no_account);
		} else {
			emailText.setText(email);
		}
		if (isVerified) {
			notVerifyLayout.setVisibility(View.GONE);
			notVerifyButton.setOnClickListener(null);
		} else {
			notVerifyLayout.setVisibility(View.VISIBLE);
			notVerifyButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_logined_not_verify_btn:
			// The intent variable declared in this case is reused by the later cases, since the
			// switch shares one scope.
			Intent intent = new Intent(this, AccountEmailActivity.class);
			intent.putExtra("mode", 22);
			intent.putExtra("email", email);
			startActivityWithAnim(intent, false);
			break;
		case R.id.account_change_email_button_layout:
			intent = new Intent(this, AccountEmailActivity.class);
			intent.putExtra("mode", 23);
			startActivityWithAnim(intent, false);
			break;
		case R.id.account_change_password_button_layout:
			intent = new Intent(this, AccountSearchPWActivity.class);
			startActivityWithAnim(intent, false);
			break;
		}
	}

	@Override
	public void onPostsUpdated(String url) {

	}

	@Override
	public void finish() {
		// Closes through finishWithAnim(false), paired with the startActivityWithAnim(false) calls
		// in onClick.
		super.finishWithAnim(false);
	}

	@Override
	protected void onStart() {
		// The analytics session starts before super.onStart and ends before super.onStop, so it
		// spans the time the activity is visible.
		AnalyticsTracker.getInstance().startSession(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		AnalyticsTracker.getInstance().endSession(this);
		super.onStop();
	}

}

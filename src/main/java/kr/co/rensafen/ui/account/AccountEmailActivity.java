/*
 * Drives an e-mail account flow through three screens held in ViewStubs: a request form for
 * address and password, a four-field code form, and a done screen. The int mode from the launching
 * intent picks the variant; onCreate either opens the request form or, for mode 22, sends a
 * verification mail at once and opens the code form. setState hides the current screen, inflates
 * the next stub on first use and reconfigures the right action-bar item, which
 * onPrepareOptionsPanel repeats because the menu may not exist yet. All three AccountManager2
 * requests share one response listener, and the inherited progress dialog is shown before each
 * request and dismissed in onChanged.
 */
package kr.co.rensafen.ui.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.ViewUtils;

/**
 * Registers, verifies or changes the e-mail address of the account.
 */

@SuppressLint("NewApi")
public class AccountEmailActivity extends AccountActivity implements View.OnClickListener, AccountManager2.OnChangeListener {
	private static final String TAG = AccountEmailActivity.class.getSimpleName();
	
	LinearLayout requestLayout;
	EditText emailEdit;
	EditText password1Edit;
	EditText password2Edit;
	
	Button okButton;
	
	RelativeLayout verifyLayout;
	TextView verifyTextView;
	EditText codeEdit1;
	EditText codeEdit2;
	EditText codeEdit3;
	EditText codeEdit4;
	TextView verifyNextButton;
	TextView verifyRetryButton;
	CheckedTextView countryCheckedText;
	RelativeLayout countryLayout;

	ViewStub requestStub;
	ViewStub verifyStub;

	RelativeLayout verifyOkLayout;
	ImageView verifyOkImage;
	LinearLayout verifyOkMultiLayout;
	LinearLayout verifyOkDeleteLayout;
	TextView deleteText;
	TextView commentText;
	Button okDeleteButton;

	TextView verifyOkDeleteText;
	TextView verifyOkDeleteCommentText;


	ViewStub verifyOkStub;

	MessageDialog alertDialog;
	/**
	 * Current screen, one of I_REQUEST, I_VERIFY or I_DONE; the initial 0 matches none of them, so
	 * the first setState has nothing to hide.
	 */
	int state = 0;
	
	String title;

	/**
	 * Default country found at start-up when no account id or phone is saved; stays null
	 * otherwise.
	 */
	RegionManager.Country region;
	/**
	 * onLoginRequested fills this with the region's calling code, not its name.
	 */
	String countryName = "";
	String countryCode = "KR";
	/**
	 * Alias of this passed to ViewUtils.toggleKeyboard.
	 */
	AccountEmailActivity self = this;
	
	String savedAccountId;
	String savedPhone;
	
	String email;
	/**
	 * Hash sent with each e-mail request; set from the typed password in onClick, or loaded from
	 * AccountManager2 in modes 22 and 23.
	 */
	String passwordMd5;
	
	String marker = "S";

	/**
	 * Read only by onLogoutRequested, where true also marks the e-mail as verified.
	 */
	boolean keepSession = false;
	/**
	 * Set to true when the resend link is tapped.
	 */
	boolean retryRequested = false;

	// 20 and 21: register an e-mail, 22: change the password, 23: change the e-mail
	int mode = 20;
	
	/**
	 * One watcher instance serves all four code fields.
	 */
	TextWatcher codeWatcher = new CodeWatcher(this);
	boolean afterJoin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_email);

		Intent intent = getIntent();
		// afterJoin changes the request screen: a skip item in the action bar, an info line,
		// different soft-input handling, and a plain finish without animation.
		afterJoin = intent.getBooleanExtra("afterJoin", false);
		DebugLog.error("test", "isAfterJoin :: " + afterJoin);
		// Modes outside 20 to 23 call no setState, so no form is inflated and only the default
		// title is shown.
		mode = intent.getIntExtra("mode", 20);
		
		// Must run before setState, since showRequestForm reads savedAccountId, savedPhone and
		// region.
		onLoginRequested();

		title = getString(R.string.title_account_email);
		switch (mode) {
		case 20:
		case 21:
			title = getString(R.string.title_account_email);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			setState(I_REQUEST);
			break;
		case 22:
			title = getString(R.string.change_password);
			email = intent.getStringExtra("email");
			passwordMd5 = AccountManager2.getEmailPassword();
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// Mode 22 skips the request form: email came from the intent and the stored hash is
			// reused, so the code mail is sent before the code form is shown.
			sendVerificationEmail(null);
			setState(I_VERIFY);
			break;
		case 23:
			passwordMd5 = AccountManager2.getEmailPassword();
			title = getString(R.string.change_email);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			setState(I_REQUEST);
			break;
		}
		setTitle(title);
		// Registers for onChanged callbacks; onDestroy removes the listener.
		AccountManager2.setOnChangeListener(this);
	}

	void onLoginRequested() {
		savedAccountId = AccountManager2.getMdn();
		savedPhone = AccountManager2.getFacebookToken();

		// Only when neither a saved account id nor a saved phone exists is the default country
		// looked up; otherwise countryCode keeps "KR".
		if (savedAccountId == null && savedPhone == null) {
			region = RegionManager.findDefaultCountry();
			if (region != null) {
				countryName = region.callingCode;
				countryCode = region.iso;
			}
		}
	}

	void setState(int state) {
		// Hides the old screen first; hideState dereferences that screen's stub, which exists
		// because entering a state inflates its stub.
		hideState(this.state);

		switch (state) {
		case I_REQUEST:
			this.state = I_REQUEST;
			if (afterJoin) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	
			} else {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
				// optionsMenu is null until onPrepareOptionsPanel first runs, so this block may be
				// skipped and the panel callback applies the same settings later.
				if (optionsMenu != null) {
					if (afterJoin) {
						optionsMenu.findItem(R.id.menu_account_right).setVisible(true);
						optionsMenu.findItem(R.id.menu_account_right).setTitle(R.string.skip);
					} else {
						optionsMenu.findItem(R.id.menu_account_right).setVisible(false);
					}
				}
				// Each stub inflates only once; later visits to the same state just toggle
				// visibility, so the views and their contents are kept.
				if (requestStub == null) {
					showRequestForm();
				} else {
					requestStub.setVisibility(View.VISIBLE);
				}

				// Outside the change-e-mail mode the address is prefilled with the device's Google
				// account name, if any, and focus moves to the first password field.
				if (mode != 23) {
					String accountName = CommonUtils.getGoogleAccountName(this);
					if(emailEdit != null && !TextUtils.isEmpty(accountName)){
						emailEdit.setText(accountName);
						password1Edit.requestFocus();
						
						if (afterJoin) {
							ViewUtils.toggleKeyboard(self, emailEdit, null);
						}
					}
				}
			break;
		case I_VERIFY:
			this.state = I_VERIFY;
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// The request state sets no title of its own and keeps the one from onCreate; verify
			// and done replace it.
			title = getString(R.string.account_email_verify);
			if(optionsMenu != null ){
				optionsMenu.findItem(R.id.menu_account_right).setVisible(true);
				if (mode == 22) {
					optionsMenu.findItem(R.id.menu_account_right).setTitle(R.string.ok);
				} else {
					optionsMenu.findItem(R.id.menu_account_right).setTitle(R.string.done);
				}
				// The item stays disabled until updateVerifyButton sees all four code fields
				// filled.
				setOkMenuEnabled(false);
			}
			if (verifyStub == null) {
				showVerifyForm();
			} else {
				verifyStub.setVisibility(View.VISIBLE);
			}
			break;
		case I_DONE:
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			this.state = I_DONE;
			title = getString(R.string.account_text_verify_ok);

			if (optionsMenu != null ){
				optionsMenu.findItem(R.id.menu_account_right).setVisible(false);
			}
			if (verifyOkStub == null) {
				showVerifyOkForm();
			} else {
				verifyOkStub.setVisibility(View.VISIBLE);
			}

			break;
		}

		setTitle(title);
	}

	/**
	 * A state without a matching case, such as the initial 0, hides nothing.
	 */
	private void hideState(int state) {
		switch (state) {
		case I_REQUEST:
			requestStub.setVisibility(View.GONE);
			break;
		case I_VERIFY:
			verifyStub.setVisibility(View.GONE);
			break;
		case I_DONE:
			verifyOkStub.setVisibility(View.GONE);
			break;
		}

	}
	
	private void openCountrySelect(){
		Intent intent = new Intent(this, SelectCountryActivity.class);
		if(countryCode != null) {
			intent.putExtra("isoCode", countryCode);
		}
		// Request code 123 tags the result from the country picker; the current ISO code is passed
		// as isoCode when set.
		startActivityForResult(intent, 123);
	}

	private Menu optionsMenu = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_account, menu);
		return true;
	}
	
	@Override
	protected boolean onPrepareOptionsPanel(View view, Menu menu) {
		// Keeps the menu for setState and setOkMenuEnabled, which do nothing while it is null.
		optionsMenu = menu;
		
		// In the code form the right item stays disabled until updateVerifyButton sees a full code.
		if (state == I_VERIFY) {
			optionsMenu.findItem(R.id.menu_account_right).setVisible(true);
			if (mode == 22) {
				menu.findItem(R.id.menu_account_right).setTitle(R.string.ok);
			} else {
				menu.findItem(R.id.menu_account_right).setTitle(R.string.done);
			}
			setOkMenuEnabled(false);
		} else if (afterJoin) {
			menu.findItem(R.id.menu_account_right).setVisible(true);
			menu.findItem(R.id.menu_account_right).setTitle(R.string.skip);
			setOkMenuEnabled(true);
		} else {
			menu.findItem(R.id.menu_account_right).setVisible(false);
		}
		
		return super.onPrepareOptionsPanel(view, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_account_right:
			// In the code form the item submits the code after toggling the keyboard; on the
			// after-join request form it skips by finishing.
			if (state == I_VERIFY) {
				ViewUtils.toggleKeyboard(self, codeEdit1, null);
				verifyCode();
			}else if(state == I_REQUEST && afterJoin){
				finish();
			}
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRetry() {
		// Hides the up arrow unless after a join, and always hides the home icon.
		if (!afterJoin) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
			getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	private void setOkMenuEnabled(boolean enabled) {
		if (optionsMenu != null) {
			// Only the right item's enabled flag changes; its visibility and title are set by
			// callers.
			optionsMenu.findItem(R.id.menu_account_right).setEnabled(enabled);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (state == I_VERIFY) {
			// Backspace on an empty code field moves back to the previous field
			if (keyCode == KeyEvent.KEYCODE_DEL && event.getRepeatCount() == 0) {
				// Only the zero-repeat press counts, and the else-if chain moves at most one
				// field, so holding backspace does not sweep through all four; the previous field
				// is also emptied.
				if (codeEdit4.isFocused() && codeEdit4.getText().toString().trim().length() == 0) {
					codeEdit3.setText("");
					codeEdit3.requestFocus();
				} else if (codeEdit3.isFocused() && codeEdit3.getText().toString().trim().length() == 0) {
					codeEdit2.setText("");
					codeEdit2.requestFocus();
				} else if (codeEdit2.isFocused() && codeEdit2.getText().toString().trim().length() == 0) {
					codeEdit1.setText("");
					codeEdit1.requestFocus();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_email_request_country_textview_layout:{
			openCountrySelect();
		}
			break;
		case R.id.account_email_ok_btn:{
			email =emailEdit.getText().toString().toLowerCase();
			
			
			// Checks stop at the first failure: empty, longer than 100 characters, then
			// AccountManager2's format check.
			if (email == null || email.equals("")) {
				showAlert("", getString(R.string.account_email_search_pw_hint),
						WARN);
				break;
			} else if(email.length() > 100) {
				showAlert("",
						getString(R.string.bad_e_mail_format),
						WARN);
				break;
			} else if(!AccountManager2.isValidEmail(email)) {
				showAlert("",
						getString(R.string.bad_e_mail_format),
						WARN);
				break;
			}
			
			// Mode 23 changes only the address and reuses the hash loaded in onCreate; the other
			// modes need two equal passwords that pass isValidPassword.
			if (mode != 23) {
				String password = password1Edit.getText().toString();
				String password2 = password2Edit.getText().toString();
				if (!password.equals(password2)){
					showAlert("",
							getString(R.string.password_mismatch1),
							WARN);
					break;
				} else if(!AccountManager2.isValidPassword(password)) {
					showAlert("",
							getString(R.string.password_must_be_),
							WARN);
					break;
				} else {
					// Only the hash from SessionManager.encryptPasswordSha256 is kept, in
					// passwordMd5.
					passwordMd5 = SessionManager
							.encryptPasswordSha256(password);
				}
			}

			// Nothing is sent yet; the confirmation dialog shows the address, and its positive
			// button's listener receives the clicked view and the dialog.
			final MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(Html.fromHtml(getString(R.string.InstallActivity_email_request_msg_01, email)));
			dialog.setPositiveButton(getString(R.string.InstallActivity_button_cert), new EmailConfirmClickListener(this, v, dialog));
			dialog.setNegativeButton(getString(R.string.button_cancel), new EmailDialogDismissListener(this, dialog));
			dialog.show();
		}
			break;
		case R.id.account_email_verify_retry_btn:
			// sendVerificationEmail calls showProgress again, but showProgress reuses one dialog
			// instance, so no second dialog is created.
			retryRequested = true;
			showProgress(null);
			sendVerificationEmail(v);
			break;
		case R.id.account_email_verify_next_btn:
			// The next button commits the address with requestCommit instead of submitting a typed
			// code.
			ViewUtils.toggleKeyboard(self, codeEdit1, null);
			showProgress(null);
			resendEmailCode();
			break;
		case R.id.account_mdn_verify_ok_delete_btn:
			// The done screen's button returns to the code form.
			setState(I_VERIFY);
			break;
		}
	}

		void sendVerificationEmail(View v) {
			// Sends the address and hash; the shared requestListener receives the reply.
			showProgress(null);
			AccountManager2
					.requestEmailLink(email, passwordMd5, requestListener, 18000);
		}

	private void verifyCode() {
		String code = readVerificationCode();
		// A null code comes from readVerificationCode's caught exception; a code containing "." is
		// rejected along with an empty one.
		if (code == null || code.equals("") || code.contains(".")) {
			showAlert("", getString(R.string._hint_input_sms_code),
					VERIFY_NUMBER);
		} else {
			showProgress(null);
			AccountManager2.requestVerify(code.trim(), requestListener, 18000);
			// Fields are cleared right after the request is sent, before any reply, so a wrong
			// code must be typed again in full.
			clearCodeFields();
		}
	}
	final void resendEmailCode() {
		showProgress(null);
		// Uses the "EMAIL" kind with the current address.
		AccountManager2.requestCommit("EMAIL", email, requestListener, 18000);
	}

	/**
	 * Saves the address, the hash when one exists and, with keepSession, the verified flag, then
	 * returns RESULT_OK; only mode 21 returns the hash under password_md5.
	 */
	public void onLogoutRequested() {
		AccountManager2.setEmail(email);
		if (passwordMd5 != null) {
		AccountManager2.setEmailPassword(passwordMd5);
		}
		if (this.keepSession) {
			AccountManager2.setEmailVerified(true);
		}
		if (mode == 21) {
			Intent intent = new Intent("", null);
			intent.putExtra("password_md5", passwordMd5);
			setResult(RESULT_OK, intent);			
		} else {
			setResult(RESULT_OK, new Intent());			
		}
		finish();
		// Runs after finish, which only schedules closing, so the event is still tracked.
		AnalyticsTracker.getInstance().trackTimedEvent(StatLabels.AccountLabel, StatLabels.RegisterLabel, StatLabels.RegisteredEmailEvent, 0L);
	}

	@Override
	public void onPostsUpdated(String accountId) {
	}

	/**
	 * Screen ids for state; they share the values 10 and 11 with WARN and VERIFY_NUMBER but are
	 * used separately.
	 */
	final int I_REQUEST = 10;
	final int I_VERIFY = 11;
	final int I_DONE = 12;

	/**
	 * Watchers for the request form, attached in showRequestForm; one instance serves both
	 * password fields.
	 */
	TextWatcher emailWatcher = new EmailWatcher(this); 
	TextWatcher passwordWatcher = new PasswordWatcher(this);

	private void showRequestForm() {
		// ViewStub.inflate works only once per stub, which is why setState checks requestStub
		// before calling this.
		requestStub = (ViewStub) findViewById(R.id.account_email_request_stub);
		View view = requestStub.inflate();
		requestLayout = (LinearLayout) view
				.findViewById(R.id.account_email_request_layout);
		requestLayout.setVisibility(View.VISIBLE);

		// These two views are looked up on the activity, not on the inflated view.
		View countryUnderline = findViewById(R.id.account_email_request_country_underline);
		TextView changeInfo = (TextView) findViewById(R.id.account_email_change_info);

		countryCheckedText = (CheckedTextView) view
				.findViewById(R.id.account_email_request_country_textview);
		countryLayout = (RelativeLayout)view
				.findViewById(R.id.account_email_request_country_textview_layout);

		emailEdit = (EditText) view
				.findViewById(R.id.account_email_email_edit);
		password1Edit = (EditText) view
				.findViewById(R.id.account_email_password1_edit);
		password2Edit = (EditText) view
				.findViewById(R.id.account_email_password2_edit);

		okButton = (Button) view.findViewById(R.id.account_email_ok_btn);
		
		okButton.setOnClickListener(this);

		// Change-e-mail mode shows only the address field with an info text and an OK label.
		if (mode == 23) {
			changeInfo.setVisibility(View.VISIBLE);
			countryLayout.setVisibility(View.GONE);
			countryUnderline.setVisibility(View.GONE);
			password1Edit.setVisibility(View.GONE);
			password2Edit.setVisibility(View.GONE);
			
			emailEdit.addTextChangedListener(emailWatcher);
			okButton.setText(R.string.ok);
		} else {
			if (afterJoin) {
				changeInfo.setVisibility(View.VISIBLE);
				changeInfo.setText(getResources().getString(R.string.install_join_info_email));
			} else {
				changeInfo.setVisibility(View.GONE);
			}

			// With a saved account id or phone the country row is hidden; otherwise it opens the
			// picker and shows the default region's name.
			if (savedAccountId != null || savedPhone != null) {
				countryLayout.setVisibility(View.GONE);
				countryUnderline.setVisibility(View.GONE);
			} else {
				countryLayout.setOnClickListener(this);
				if (region != null && region.name != null) {
					countryCheckedText.setText(region.name);
				}
			}
			
			emailEdit.addTextChangedListener(emailWatcher);
			password1Edit.addTextChangedListener(passwordWatcher);
			password2Edit.addTextChangedListener(passwordWatcher);
			
			okButton.setText(R.string.account_add);
		}
		// Starts disabled; setButtonEnabled only changes clickability and alpha, while
		// updateOkButton also sets enabled.
		setButtonEnabled(okButton, false);
	}
	
	/**
	 * focused true forces the button on; else mode 23 needs a non-blank address and other modes
	 * need all three fields non-blank after trim. Example: address and one password filled, second
	 * blank, focused false gives a disabled button.
	 */
	void updateOkButton(boolean focused) {
		if (mode == 23) {
			if(focused || emailEdit.getText().toString().trim().length() > 0) {
				okButton.setEnabled(true);
				setButtonEnabled(okButton, true);
			} else {
				okButton.setEnabled(false);
				setButtonEnabled(okButton, false);
			}
		} else {
			if (focused || (emailEdit.getText().toString().trim().length() > 0
				&& password1Edit.getText().toString().trim().length() > 0
				&& password2Edit.getText().toString().trim().length() > 0)) {
				okButton.setEnabled(true);
				setButtonEnabled(okButton, true);
			} else {
				okButton.setEnabled(false);
				setButtonEnabled(okButton, false);
			}
		}
	}

	private void showVerifyForm() {
		verifyStub = (ViewStub) findViewById(R.id.account_email_verify_stub);
		View view = verifyStub.inflate();

		/*
		 * verify layout init
		 */
		verifyLayout = (RelativeLayout) view
				.findViewById(R.id.account_email_verify_layout);
		verifyLayout.setVisibility(View.VISIBLE);

		verifyTextView = (TextView) view
				.findViewById(R.id.account_email_verify_text_view);
		// Shows the address the code was mailed to; in mode 22 it came from the intent.
		verifyTextView.setText(email);

		codeEdit1 = (EditText) view
				.findViewById(R.id.account_email_verify_code_edit1);
		codeEdit1.setOnTouchListener(new EmailField1TouchListener(this));
		codeEdit2 = (EditText) view
				.findViewById(R.id.account_email_verify_code_edit2);
		codeEdit2.setOnTouchListener(new EmailField2TouchListener(this));
		codeEdit3 = (EditText) view
				.findViewById(R.id.account_email_verify_code_edit3);
		codeEdit3.setOnTouchListener(new EmailField3TouchListener(this));
		codeEdit4 = (EditText) view
				.findViewById(R.id.account_email_verify_code_edit4);
		codeEdit4.setOnTouchListener(new EmailFieldTouchListener(this));
		
		verifyNextButton = (TextView) view
				.findViewById(R.id.account_email_verify_next_btn);
		verifyRetryButton = (TextView) view
				.findViewById(R.id.account_email_verify_retry_btn);
		// Underlines the whole resend label so it reads as a link.
		SpannableString content = new SpannableString(getString(R.string._verification_number_resend));
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		verifyRetryButton.setText(content);
		
		verifyRetryButton.setOnClickListener(this);

		// Only the registration modes 20 and 21 offer the next button; 22 and 23 hide it and
		// detach its listener.
		switch (mode) {
		case 20:
		case 21:
			verifyNextButton.setVisibility(View.VISIBLE);
			verifyNextButton.setOnClickListener(this);
			break;
		case 22:
		case 23:
			verifyNextButton.setVisibility(View.GONE);
			verifyNextButton.setOnClickListener(null);
			break;
		}
		
		// All four fields share codeWatcher.
		codeEdit1.addTextChangedListener(codeWatcher);
		codeEdit2.addTextChangedListener(codeWatcher);
		codeEdit3.addTextChangedListener(codeWatcher);
		codeEdit4.addTextChangedListener(codeWatcher);

	}
	
	/**
	 * The focus checks run in order, so the last filled field among the first three wins:
	 * "4","7","","" moves focus to codeEdit2, then codeEdit3, which keeps it. The menu item
	 * follows the all-four rule, with focused forcing it on.
	 */
	final void updateVerifyButton(boolean focused) {
		// Move the focus on to the next code field once one is filled
		if (codeEdit1.getText().toString().trim().length() > 0) {
			codeEdit2.requestFocus();
		}
		if (codeEdit2.getText().toString().trim().length() > 0) {
			codeEdit3.requestFocus();
		}
		if (codeEdit3.getText().toString().trim().length() > 0) {
			codeEdit4.requestFocus();
		}
		if (focused || (codeEdit1.getText().toString().trim().length() > 0
				&& codeEdit2.getText().toString().trim().length() > 0
				&& codeEdit3.getText().toString().trim().length() > 0
				&& codeEdit4.getText().toString().trim().length() > 0)) {
			setOkMenuEnabled(true);
		} else {
			setOkMenuEnabled(false);
		}
	}
	
	/**
	 * Joins the four fields in order, e.g. "1","2","3","4" gives "1234"; any exception, such as a
	 * field not yet inflated, is printed and null is returned.
	 */
	private String readVerificationCode() {
		String authCode = null;
		try {
			String code1 = codeEdit1.getText().toString();
			String code2 = codeEdit2.getText().toString();
			String code3 = codeEdit3.getText().toString();
			String code4 = codeEdit4.getText().toString();
			authCode = code1 + code2 + code3 + code4;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return authCode;
	}
	
	/**
	 * Null checks let this run before the code form exists.
	 */
	private void clearCodeFields() {
		if (codeEdit1 != null) {
			codeEdit1.setText("");
		}
		if (codeEdit2 != null) {
			codeEdit2.setText("");
		}
		if (codeEdit3 != null) {
			codeEdit3.setText("");
		}
		if (codeEdit4 != null) {
			codeEdit4.setText("");
		}
	}
	
	private void showVerifyOkForm() {
		if (marker == null) {
			finish();
		}

		verifyOkStub = (ViewStub) findViewById(R.id.join_verify_ok_stub);
		View view = verifyOkStub.inflate();
		verifyOkLayout = (RelativeLayout) view
				.findViewById(R.id.account_mdn_verify_ok_layout);
		verifyOkLayout.setVisibility(View.VISIBLE);

		verifyOkImage = (ImageView) view
				.findViewById(R.id.account_mdn_verify_ok_image);
		verifyOkMultiLayout = (LinearLayout) view
				.findViewById(R.id.account_mdn_verify_ok_multi_layout);
		verifyOkDeleteLayout = (LinearLayout) view
				.findViewById(R.id.account_mdn_verify_ok_delete_layout);

		// E-mail header and body texts replace the layout's defaults; the multi layout is hidden
		// and the delete layout shown.
		verifyOkDeleteText = (TextView) view
				.findViewById(R.id.account_mdn_verify_ok_delete_text);
		verifyOkDeleteCommentText = (TextView) view
				.findViewById(R.id.account_mdn_verify_ok_delete_coment_text);


		verifyOkImage.setImageResource(R.drawable.icon_device_03_membership);
		verifyOkMultiLayout.setVisibility(View.GONE);
		verifyOkDeleteLayout.setVisibility(View.VISIBLE);

		verifyOkDeleteText
				.setText(getString(R.string.account_text_verify_kick_msg_email_header));
		verifyOkDeleteCommentText
				.setText(getString(R.string.account_text_verify_kick_msg_email_body));

		// deleteText and commentText get the same two views as the fields above.
		deleteText = (TextView) view
				.findViewById(R.id.account_mdn_verify_ok_delete_text);
		commentText = (TextView) view
				.findViewById(R.id.account_mdn_verify_ok_delete_coment_text);
		okDeleteButton = (Button) view
				.findViewById(R.id.account_mdn_verify_ok_delete_btn);
		okDeleteButton.setOnClickListener(this);

	}
	
	@SuppressLint("NewApi")
	void setButtonEnabled(Button button, boolean enabled) {
		button.setClickable(enabled);
		// Build.VERSION.SDK is a string and is parsed here; alpha changes only from API 11 up,
		// where setAlpha exists, so older devices see just the clickability change.
		if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
			if (enabled) {
				button.setAlpha(1.0f);
			} else {
				button.setAlpha(0.4f);
			}
		}
	}

	final int WARN = 10;
	final int VERIFY_NUMBER = 11;

	/**
	 * Any alert opened here before is dismissed first, so at most one is shown; it is set not
	 * cancelable, and its confirm button's listener gets nextMode. Errors while showing are
	 * printed and ignored.
	 */
	void showAlert(String message1, String message2, final int nextMode) {
		try {
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			alertDialog = new MessageDialog(this);
			alertDialog.setCancelable(false);
			alertDialog.setTitle(message1);
			alertDialog.setMessage(message2);
			alertDialog.setNegativeButton(
					getString(R.string.button_confirm),
					new EmailDialogClickListener(this, nextMode));
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Calls the direct hideProgress overload, not the one that posts to the UI thread.
	 */
	protected void dismissProgress() {
		hideProgress(null);
	}
	
	@Override
	public void finish() {
		// Clears ChatJobQueue's auth handlers on every exit through finish; after a join plain
		// finish is used, otherwise finishWithAnim(false).
		ChatJobQueue.clearAuthHandlers();
		if (afterJoin) {
			super.finish();
		} else {
			super.finishWithAnim(false);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance().trackView(StatLabels.EmailRegistrationLabel);
	}
	
	@Override
	protected void onStart() {
		// The analytics session starts before super.onStart and ends before super.onStop, whose
		// AccountActivity part dismisses a showing progress dialog.
		AnalyticsTracker.getInstance().startSession(this);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		AnalyticsTracker.getInstance().endSession(this);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		AccountManager2.setOnChangeListener((AccountManager2.OnChangeListener)null);
	}

	/**
	 * One listener serves requestEmailLink, requestVerify and requestCommit.
	 */
	private final AccountManager2.LinkCallback requestListener = new EmailResponseListener(this);

	@Override
	public void onChanged() {
		// Progress is dismissed on every change; only in the code form is EmailSubmitRunnable then
		// posted to the UI thread.
		dismissProgress();
		if (state == I_VERIFY) {
			runOnUiThread(new EmailSubmitRunnable(this));
		}
	}
}

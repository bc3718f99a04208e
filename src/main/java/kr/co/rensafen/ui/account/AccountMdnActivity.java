package kr.co.rensafen.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PhoneNumberFormatter;
import kr.co.rensafen.library.ViewUtils;

/**
 * Registers or changes the phone number (MDN) of the account: step 10 asks for the country and the
 * number, step 11 for the code sent by SMS or read out by a voice call, step 12 confirms moving a
 * number that another account holds. The code of an incoming SMS is filled in by SmsReceiver.
 */
public class AccountMdnActivity extends AccountActivity implements View.OnClickListener {
	static final String TAG = AccountMdnActivity.class.getSimpleName();

	static final int STEP_REQUEST = 10;
	static final int STEP_VERIFY = 11;
	static final int STEP_MOVE = 12;

	View requestLayout;
	View verifyLayout;
	View countryLayout;
	TextView countryNameText;
	EditText countryCodeEdit;
	EditText phoneEdit;
	View inputView;
	Button requestButton;

	TextView verifyNumberText;
	EditText codeEdit1;
	EditText codeEdit2;
	EditText codeEdit3;
	EditText codeEdit4;
	TextView receiveStatusText;
	TextView remainingText;
	TextView resendButton;
	Button verifyButton;

	String countryName = "";
	String callingCode = "+";
	String countryIso = "";
	boolean countryValid = false;

	/** 10 by default; 11 when opened to re-register after the server lost the session. */
	int launchMode = 10;
	int step = 0;
	String mdn;
	String requestType;
	String requestResult;
	String verificationCode;
	boolean requested = false;
	int voiceCallCount = 0;
	int elapsedSeconds = 0;

	Timer countdownTimer;
	final Runnable countdownRunnable = new ResendCountdownRunnable(this);
	final AccountManager2.LinkCallback mdnCallback = new MdnCallbackListener(this);
	final TextWatcher countryWatcher = new CountryCodeWatcher(this);
	final TextWatcher codeWatcher = new VerificationCodeWatcher(this);
	SmsReceiver smsReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_mdn);
		launchMode = getIntent().getIntExtra("mode", 10);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		requestLayout = findViewById(R.id.account_mdn_request_layout);
		verifyLayout = findViewById(R.id.account_mdn_verify_layout);
		countryLayout = findViewById(R.id.account_mdn_country_layout);
		countryNameText = (TextView) findViewById(R.id.account_mdn_country_name);
		countryCodeEdit = (EditText) findViewById(R.id.account_mdn_country_code_edit);
		phoneEdit = (EditText) findViewById(R.id.account_mdn_phone_edit);
		inputView = phoneEdit;
		requestButton = (Button) findViewById(R.id.account_mdn_request_btn);

		verifyNumberText = (TextView) findViewById(R.id.account_mdn_verify_number_text);
		codeEdit1 = (EditText) findViewById(R.id.account_mdn_code_edit1);
		codeEdit2 = (EditText) findViewById(R.id.account_mdn_code_edit2);
		codeEdit3 = (EditText) findViewById(R.id.account_mdn_code_edit3);
		codeEdit4 = (EditText) findViewById(R.id.account_mdn_code_edit4);
		receiveStatusText = (TextView) findViewById(R.id.account_mdn_receive_status_text);
		remainingText = (TextView) findViewById(R.id.account_mdn_remaining_text);
		resendButton = (TextView) findViewById(R.id.account_mdn_resend_btn);
		verifyButton = (Button) findViewById(R.id.account_mdn_verify_btn);

		countryLayout.setOnClickListener(this);
		requestButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		countryCodeEdit.setOnFocusChangeListener(new MdnFocusChangeListener(this));
		countryCodeEdit.addTextChangedListener(countryWatcher);
		phoneEdit.addTextChangedListener(codeWatcher);
		codeEdit1.setOnTouchListener(new FirstFieldTouchListener(this));
		codeEdit2.setOnTouchListener(new SecondFieldTouchListener(this));
		codeEdit3.setOnTouchListener(new ThirdFieldTouchListener(this));
		codeEdit4.setOnTouchListener(new FourthFieldTouchListener(this));
		codeEdit1.addTextChangedListener(codeWatcher);
		codeEdit2.addTextChangedListener(codeWatcher);
		codeEdit3.addTextChangedListener(codeWatcher);
		codeEdit4.addTextChangedListener(codeWatcher);

		RegionManager.Country country = RegionManager.findDefaultCountry();
		if (country != null) {
			countryCodeEdit.setText(country.callingCode);
		} else {
			countryCodeEdit.setText("+");
		}
		showStep(STEP_REQUEST);
	}

	void showStep(int step) {
		this.step = step;
		switch (step) {
		case STEP_REQUEST:
			stopCountdown();
			setTitle(R.string._hint_input_phonenumber);
			requestLayout.setVisibility(View.VISIBLE);
			verifyLayout.setVisibility(View.GONE);
			updateButtonState();
			break;
		case STEP_VERIFY:
			setTitle(R.string._hint_input_sms_code);
			requestLayout.setVisibility(View.GONE);
			verifyLayout.setVisibility(View.VISIBLE);
			verifyNumberText.setText(mdn);
			codeEdit1.requestFocus();
			startCountdown();
			updateButtonState();
			break;
		case STEP_MOVE:
			MessageDialog dialog = new MessageDialog(this);
			dialog.setCancelable(false);
			dialog.setMessage(R.string.account_text_verify_kick_msg_mdn_body);
			dialog.setPositiveButton(getString(R.string.button_confirm), new MoveConfirmListener(dialog));
			dialog.setNegativeButton(getString(R.string.button_cancel), new CancelDialogClickListener(this, dialog));
			dialog.show();
			break;
		}
	}

	/** Enables the request button for a known country and a number, and the verify button for a full code. */
	void updateButtonState() {
		if (step == STEP_VERIFY) {
			if (codeEdit1.isFocused() && codeEdit1.length() > 0) {
				codeEdit2.requestFocus();
			}
			if (codeEdit2.isFocused() && codeEdit2.length() > 0) {
				codeEdit3.requestFocus();
			}
			if (codeEdit3.isFocused() && codeEdit3.length() > 0) {
				codeEdit4.requestFocus();
			}
			verifyButton.setEnabled(readCode().length() == 4);
		} else if (requestButton != null) {
			requestButton.setEnabled(countryValid && phoneEdit.getText().toString().trim().length() > 0);
		}
	}

	/** After a country change the cursor moves on to the number field. */
	void updatePhoneInput() {
		if (countryValid && phoneEdit != null) {
			phoneEdit.setSelection(phoneEdit.length());
		}
	}

	void onFieldFocusChanged(boolean hasFocus, EditText edit, boolean fieldPhone) {
		if (hasFocus) {
			edit.setSelection(edit.length());
		}
	}

	/** Sends the number for an SMS ("MDN") or a voice call ("VCALL") code. */
	void requestVerification(String type) {
		requestType = type;
		mdn = callingCode + PhoneNumberFormatter.stripLeadingZero(phoneEdit.getText().toString().trim());
		AccountManager2.requestLink(type, mdn, null, mdnCallback, 18000);
	}

	/** Choice 1 of the resend list asks for a voice call. */
	void handleDialogChoice(int which) {
		if (which == 1) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(R.string._request_voicecall_message);
			dialog.setPositiveButton(getString(R.string.button_confirm), new VoiceCallRequestClickListener(this, dialog));
			dialog.setNegativeButton(getString(R.string.button_cancel), new MdnDismissClickListener(this, dialog));
			dialog.show();
		}
	}

	/** Sends the code from the SMS, or else the four fields. */
	void verifyCode() {
		String code = !TextUtils.isEmpty(verificationCode) ? verificationCode : readCode();
		verificationCode = null;
		if (TextUtils.isEmpty(code)) {
			showMessageDialog("", getString(R.string._hint_input_sms_code), 11);
			return;
		}
		showProgress(null);
		AccountManager2.requestVerify(code, mdnCallback, 18000);
	}

	/** The code was right: the number is committed to the account. */
	void onVerified() {
		showProgress(null);
		AccountManager2.requestCommit(requestType == null ? "MDN" : requestType, mdn, mdnCallback, 18000);
	}

	/** The server took the number: it is stored and the screen closes with RESULT_OK. */
	void continueRegistration() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AccountManager2.setMdn(mdn);
				Toast.makeText(getApplicationContext(), R.string.account_text_verify_ok, Toast.LENGTH_SHORT).show();
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}

	/** action -1 closes the screen after the dialog, 10 goes back to the number, 11 stays. */
	void showMessageDialog(String title, String message, int action) {
		try {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setCancelable(false);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setPositiveButton(getString(R.string.button_confirm), new ErrorDialogClickListener(this, dialog, action));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String readCode() {
		return codeEdit1.getText().toString().trim() + codeEdit2.getText().toString().trim()
				+ codeEdit3.getText().toString().trim() + codeEdit4.getText().toString().trim();
	}

	private void startCountdown() {
		stopCountdown();
		elapsedSeconds = 0;
		countdownTimer = new Timer();
		countdownTimer.scheduleAtFixedRate(new CountdownTask(this), 0L, 1000L);
		if (smsReceiver == null) {
			smsReceiver = new SmsReceiver(this);
			registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
		}
	}

	private void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_mdn_country_layout: {
			Intent intent = new Intent(this, SelectCountryActivity.class);
			intent.putExtra("isoCode", countryIso);
			startActivityForResult(intent, 123);
			break;
		}
		case R.id.account_mdn_request_btn: {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(Html.fromHtml(getString(R.string.InstallActivity_sms_request_msg_01, callingCode,
					PhoneNumberFormatter.stripLeadingZero(phoneEdit.getText().toString().trim()))));
			dialog.setPositiveButton(getString(R.string.button_confirm), new MdnConfirmClickListener(this, dialog));
			dialog.setNegativeButton(getString(R.string.button_cancel), new CancelDialogClickListener(this, dialog));
			dialog.show();
			ViewUtils.hideKeyboard(this, phoneEdit, null);
			break;
		}
		case R.id.account_mdn_resend_btn: {
			CharSequence[] items = { getString(R.string._request_sms), getString(R.string._request_voicecall) };
			new AlertDialog.Builder(this).setTitle(R.string._verification_number_resend)
					.setItems(items, new MdnDialogClickListener(this)).show();
			break;
		}
		case R.id.account_mdn_verify_btn:
			ViewUtils.hideKeyboard(this, codeEdit1, null);
			verifyCode();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 123 && resultCode == RESULT_OK && data != null) {
			countryCodeEdit.setText(data.getStringExtra("callingCode"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Backspace on an empty code field clears the field before it and moves there.
		if (step == STEP_VERIFY && keyCode == KeyEvent.KEYCODE_DEL && event.getRepeatCount() == 0) {
			if (codeEdit4.isFocused() && codeEdit4.length() == 0) {
				codeEdit3.setText("");
				codeEdit3.requestFocus();
			} else if (codeEdit3.isFocused() && codeEdit3.length() == 0) {
				codeEdit2.setText("");
				codeEdit2.requestFocus();
			} else if (codeEdit2.isFocused() && codeEdit2.length() == 0) {
				codeEdit1.setText("");
				codeEdit1.requestFocus();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRetry() {
	}

	@Override
	public void onPostsUpdated(String contactId) {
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
	protected void onDestroy() {
		stopCountdown();
		if (smsReceiver != null) {
			try {
				unregisterReceiver(smsReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			smsReceiver = null;
		}
		super.onDestroy();
	}

	/** Step 12: the user agrees to take the number over from the other account. */
	class MoveConfirmListener implements View.OnClickListener {
		private final MessageDialog dialog;

		MoveConfirmListener(MessageDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			onVerified();
		}
	}
}

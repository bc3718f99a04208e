/*
 * Edits a phone number made of a country calling code plus a national number. With a "phoneNumber"
 * extra, onCreate splits off the calling code found by RegionManager; without one, it uses the
 * default country and the device line number. Tapping the country row opens SelectCountryActivity,
 * and its result replaces the name, calling code and ISO code. Save sends the calling code joined
 * to the input without a leading zero to SavePhoneNumberTask. Back and the up arrow with a changed
 * number show a discard dialog.
 */
package kr.co.rensafen.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PhoneNumberFormatter;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.ui.account.SelectCountryActivity;

public class ProfilePhoneNumberForBrandBuddyActivity extends TTBaseActionBarActivity implements
		View.OnClickListener {

	private static final int DIALOG_WAIT = 1;
	private static final int DIALOG_SETTING_UNSAVE_CHECK = 3;
	/**
	 * Request code for the country picker, matched in onActivityResult.
	 */
	private static final int REQUEST_SELECT_COUNTRY = 123;

	CheckedTextView countryView;

	TextView headerView;
	EditText phoneEdit;

	String roomUsn;

	private Menu optionsMenu = null;
	/**
	 * The four country and number fields start empty; with no default country the label reads "
	 * ()".
	 */
	String countryName = "";
	String callingCode = "";
	String isoCode = "";
	/**
	 * Set only from the device line number when there is no extra; in the prefill branch it stays
	 * "", and onPrepareOptionsPanel then disables the menu.
	 */
	String phoneNumber = "";

	/**
	 * Set only in the prefill branch; otherwise it stays "", so any text, even the auto-filled
	 * device number, counts as a change on back.
	 */
	private String originalNumber = "";

	private TextWatcher textWatcher = new PhoneNumberTextWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_phone_number_brand_buddy);
		
		countryView = (CheckedTextView) findViewById(R.id.membership_mdn_country_textview);
		
		View countryLayout = findViewById(R.id.membership_mdn_country_textview_layout);
		countryLayout.setOnClickListener(this);

		phoneEdit = (EditText) findViewById(R.id.account_mdn_request_edittext);

		Intent intent = getIntent();
		String currentPhoneNumber   = intent.getStringExtra("phoneNumber");
		roomUsn = intent.getStringExtra("roomUsn");

		if (org.apache.commons.lang3.StringUtils.isEmpty(currentPhoneNumber)) {


			RegionManager.Country defaultCountry = RegionManager.findDefaultCountry();

			if (defaultCountry != null) {
				countryName = defaultCountry.name;
				callingCode = defaultCountry.callingCode;
				isoCode = defaultCountry.iso;
			}

			countryView.setText(countryName + " (" + callingCode + ")");

			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// getLine1Number may return null or blank, which skips formatting; a formatting
			// failure is caught and keeps the raw value.
			phoneNumber = mTelephonyMgr.getLine1Number();

			if (org.apache.commons.lang3.StringUtils.isNotBlank(phoneNumber)) {
				try {
					phoneNumber = PhoneNumberFormatter.formatNational(phoneNumber);
				} catch (RuntimeException e) {
				}
			}

			phoneNumber = PhoneNumberFormatter.stripLeadingZero(phoneNumber);
			phoneEdit.setText(phoneNumber);
		} else {

			// ISO code and calling code both come from the full number; the national part is what
			// follows the calling code, so "4412345" with code "44" leaves "12345".
			String nationCode = RegionManager.getInstance().getIsoForNumber(currentPhoneNumber);
			// This local shadows the field of the same name; it is copied into the field below.
			String callingCode = RegionManager.getInstance().getCallingCodeOfNumber(currentPhoneNumber);


			// The country found for the ISO code is dereferenced directly to get its name.
			countryName = RegionManager.getInstance().findCountryByCode(nationCode).name;
			String number = currentPhoneNumber.substring(callingCode.length());

			this.isoCode = nationCode;
			this.callingCode = callingCode;
			countryView.setText(countryName + " (" + callingCode + ")");
			phoneEdit.setText(number);

			originalNumber = number;
		}

		phoneEdit.setSelection(phoneEdit.length());
		// The watcher is added after the prefill, so setting the starting text does not trigger
		// it.
		phoneEdit.addTextChangedListener(textWatcher);

	}

	public void setMenuEnabled(boolean enable) {
		if (optionsMenu != null) {
			for (int i = 0; i < optionsMenu.size(); i++) {
				final MenuItem item = optionsMenu.getItem(i);
				item.setEnabled(enable);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		View root = findViewById(R.id.profile_edit_layout);
		ViewUtils.releaseView(root);
		headerView = null;

	}

	@Override
	public void onBackPressed() {
		// Compares the raw, untrimmed field text with the starting number.
		if (!originalNumber.equals(phoneEdit.getText().toString())) {
			showDialog(DIALOG_SETTING_UNSAVE_CHECK);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		case DIALOG_WAIT: {
			WaitDialog wait = new WaitDialog(this, 5500);
			dialog = wait;
			wait.setCancelable(true);
			wait.setCanceledOnTouchOutside(false);
			// onPrepareDialog replaces this listener before each showing with
			// CancelFinishPhoneDialogListener.
			wait.setOnCancelListener(new CancelFinishPhoneListener(this));
			break;
		}

		case DIALOG_SETTING_UNSAVE_CHECK: {
			MessageDialog messageDialog = new MessageDialog(this);
			dialog = messageDialog;
			break;

		}
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case DIALOG_WAIT:
			WaitDialog wait = (WaitDialog) dialog;
			wait.setCancelable(true);
			wait.setOnCancelListener(new CancelFinishPhoneDialogListener(this));
			break;
		case DIALOG_SETTING_UNSAVE_CHECK:
			// Reconfigured on every showing: OK finishes, Cancel dismisses this dialog id, and the
			// dialog is shown explicitly.
			MessageDialog messageDialog = (MessageDialog) dialog;
			messageDialog
					.setMessage(getString(R.string.chatroom_setting_unsave_check_message));
			messageDialog.setPositiveButton(R.string.ok,
					new FinishPhoneClickListener(this));
			messageDialog.setNegativeButton(R.string.cancel,
					new DismissPhoneDialogClickListener(this, id));
			messageDialog.show();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.membership_mdn_country_textview_layout: {
			onLoginRequested();
			break;
		}
		}

	}

	private void onLoginRequested() {
		// Passes the current ISO code so the picker can start on the current country.
		Intent i = new Intent(this, SelectCountryActivity.class);
		// 이전 국가 정보가 있으면
		if (isoCode != null)
			i.putExtra("isoCode", isoCode);
		startActivityForResult(i, REQUEST_SELECT_COUNTRY);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result code, such as a cancel, leaves the current country unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SELECT_COUNTRY: { // 국가 선택에서 온 것
				// Reads the chosen country's name, calling code and ISO code from the result
				// extras.
				String name = data.getExtras().getString("name");
				String callingCode = data.getExtras().getString("callingCode");
				String isoCode = data.getExtras().getString("isoCode");

				this.countryName = name;
				this.callingCode = callingCode;
				this.isoCode = isoCode;

				// Rebuilds the label in the same "name (code)" form used in onCreate.
				this.countryView.setText(countryName + " (" + this.callingCode
						+ ")");
				break;
			}
			}
		}

	}

	@Override
	public void onPostsUpdated(String changedKey) {

	}

	private void submitPhoneNumber(String newPhoneNumber) {

		// Saves asynchronously with the full number built in onOptionsItemSelected.
		SavePhoneNumberTask task = new SavePhoneNumberTask(this,
				newPhoneNumber);

		task.execute(new Void[0]);
	}

	
	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setTitle(R.string.phonenumber);
	}


	@Override
	protected boolean onPrepareOptionsPanel(View view, Menu menu) {
		// Keeps the menu for setMenuEnabled, which does nothing before this runs.
		optionsMenu = menu;

		if (phoneNumber == null || phoneNumber.length() == 0) {
			setMenuEnabled(false);
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_settting_brandbuddy, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_right: {

			// An empty trimmed input shows a hint toast. Otherwise the calling code is prefixed to
			// the input with its leading zero stripped, e.g. code "44" and input "0123".
			String phoneNumberInput = phoneEdit.getText().toString().trim();

			if (org.apache.commons.lang3.StringUtils.isEmpty(phoneNumberInput)) {
				Toast.makeText(this, R.string._hint_input_phonenumber,
						Toast.LENGTH_SHORT).show();
			} else {
				submitPhoneNumber(callingCode
						+ PhoneNumberFormatter
								.stripLeadingZero(phoneNumberInput));
			}

			break;
		}
		case android.R.id.home: {
			// Same unsaved check as onBackPressed; with no change it simply finishes.
			if (!originalNumber.equals(phoneEdit.getText().toString())) {
				showDialog(DIALOG_SETTING_UNSAVE_CHECK);
			} else {
				finish();
			}

			break;
		}
		}
		return true;
	}


}

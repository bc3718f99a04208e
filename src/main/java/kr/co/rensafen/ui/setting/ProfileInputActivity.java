/*
 * Lets the user edit one text value, chosen by the "mode" intent extra: their own profile name,
 * their status message, an application ID, or a nickname for a friend contact. onCreate binds the
 * shared views, then runs a mode-specific setup method that sets the title, description, length
 * filter and starting text; an unknown mode cancels and finishes. The save menu item dispatches on
 * the same mode. Name and status saves update the shared own-contact record, queue a profile
 * update and persist it. ID registration starts a server search whose answer arrives by broadcast
 * to the receiver registered between onResume and onPause. Friend renames update that contact and
 * queue a name update.
 */
package kr.co.rensafen.ui.setting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.AlphanumericInputFilter;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.sticker.image.StickerSettings;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;

public class ProfileInputActivity extends TTBaseActionBarActivity implements
		View.OnClickListener {
	/**
	 * Dialog id used by showDialog and dismissDialog for the cancelable wait dialog shown during
	 * ID registration and availability checks.
	 */
	private static final int DIALOG_CREATE_APP_ID = 1;

	/**
	 * Values of the "mode" extra; both onCreate and onOptionsItemSelected switch on them, so a
	 * caller must send one of these four.
	 */
	private static final int MODE_EDIT_PROFILE_NAME = 1000;
	private static final int MODE_EDIT_STATUS_MESSAGE = 1001;
	private static final int MODE_SET_APPLICATION_ID = 1002;
	private static final int MODE_SET_FRIEND_NAME = 1003;

	private TextView descriptionText;
	private EditText inputField;
	 /**
	  * Shows the "(count/max)" counter, first filled by the mode setup method from the starting
	  * text length.
	  */
	 TextView lengthText;
	/**
	 * Shows validation and save-failure messages from the save handler; the screen stays open when
	 * it is set.
	 */
	TextView resultText;

	TextView headerView;

	/**
	 * Stays -1 when the extra is absent, which falls to the default branch and cancels.
	 */
	private int mode = -1;
	/**
	 * Text being edited, taken from the intent; it may be null if the extra is missing, since
	 * getStringExtra returns null then.
	 */
	private String currentText = "";
	private String friendContactId = "";

	/**
	 * Bound for the LengthFilter and the counter denominator: 40 in the three text modes, 25 for
	 * an ID.
	 */
	int maxLength = 40;

	/**
	 * Built with this activity and attached to the input field in onLoginRequested.
	 */
	private TextWatcher textWatcher = new NameCounterWatcher(this);

	/**
	 * Handles the user-ID check and process events; registered only while the activity is resumed.
	 */
	private BroadcastReceiver registrationReceiver = new ProfileInputReceiver(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_input);

		Intent intent = getIntent();
		mode = intent.getIntExtra("mode", -1);
		currentText = intent.getStringExtra("currentText");

		// Must run before the switch, because every setup method writes to the views this binds.
		onLoginRequested();

		switch (mode) {
		case MODE_EDIT_PROFILE_NAME:
			onLogoutRequested();
			break;
		case MODE_EDIT_STATUS_MESSAGE:
			setupStatusMessageMode();
			break;
		case MODE_SET_APPLICATION_ID:
			setupIdRegistrationMode();
			break;
		case MODE_SET_FRIEND_NAME:
			// Read only in this mode; an empty or missing id cancels the screen.
			friendContactId = intent.getStringExtra("friendContactId");
			if (TextUtils.isEmpty(friendContactId)) {
				setResult(RESULT_CANCELED);
				finish();
			}
			setupFriendNameMode();
			break;
		default:
			setResult(RESULT_CANCELED);
			finish();
			break;

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Group 1, item id 1; onOptionsItemSelected matches this item by its id of 1.
		MenuItem onlyShowIcon = menu
				.add(1, 1, Menu.NONE, R.string._save);
		// A native action bar takes the flag directly; otherwise the support-library helper sets
		// it.
		if (StickerSettings.HAS_NATIVE_ACTION_BAR) {
			onlyShowIcon.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			MenuItemCompat.setShowAsAction(onlyShowIcon,
					MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}

		onlyShowIcon.setEnabled(true);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onRetry() {

		// Shows the up arrow and hides the home icon; the up arrow arrives as android.R.id.home
		// and cancels.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:

			switch (mode) {
			case MODE_EDIT_PROFILE_NAME: {
				// Trimmed, then sanitized; if the result is empty, a prompt is shown and nothing
				// is saved.
				String nameText = inputField.getText().toString().trim();
				String newName = CommonUtils.sanitizeText(nameText);

				if (TextUtils.isEmpty(newName)) {
					resultText.setText(R.string.enter_the_name);
				} else {
					// Writes the cleaned text back so the field shows what is saved, with the
					// cursor at the end.
					inputField.setText(newName);
					inputField.setSelection(inputField.length());

					if (saveProfileName(newName)) {
						setResult(RESULT_OK);
						finish();
					} else {
						resultText.setText(R.string.ProfileEditActivity_toast_edit_failed);
					}
				}
				break;
			}
			case MODE_EDIT_STATUS_MESSAGE: {
				// Unlike the name, an empty status is accepted, so the user can clear it.
				String changedStatus = inputField.getText().toString().trim();
				changedStatus = CommonUtils.sanitizeText(changedStatus);
				inputField.setText(changedStatus);
				inputField.setSelection(inputField.length());

				if (saveStatusMessage(changedStatus.toString())) {
					setResult(RESULT_OK);
					finish();
				} else {
					resultText.setText(R.string.ProfileEditActivity_toast_edit_failed);
				}
				break;
			}
			case MODE_SET_APPLICATION_ID: {
				// Only starts the check; the answer comes later through registrationReceiver, so
				// the screen is not finished here.
				checkIdAvailability("C");
				break;
			}
			case MODE_SET_FRIEND_NAME: {
				String newName = inputField.getText().toString().trim();
				newName = CommonUtils.sanitizeText(newName);
				
				// A contact that is no longer found cancels instead of saving.
				DataContact friendInfo = DataContainer.getContact(friendContactId);

				if( friendInfo != null) {
					// An unchanged name skips every update but still returns RESULT_OK; a null
					// currentText never equals, so the update runs.
					if( !newName.equals(currentText)) {
						friendInfo.setNickName(newName);
						// Persists the contact, refreshes the dispatcher's copy, then queues a
						// name update carrying the contact's getName() value after the nickname
						// change.
						SessionManager.getConnection().updateContact(friendInfo);
						MessageDispatcher.addContact(friendInfo);
						String message = friendInfo.getName(); 
						ChatJobQueue.updateFriendName(friendInfo.getUsn(), message);

					}

					setResult(RESULT_OK);
				} else {
					setResult(RESULT_CANCELED);
				}

				finish();
				break;
			}
			}
			break;

		// The up arrow leaves without saving.
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			break;

		}

		// Returns true for every item, including ones not handled above.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so broadcasts are handled only while the
		// screen is in front.
		unregisterReceiver(registrationReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// One receiver listens for both the process and the check result actions.
		IntentFilter intentFilter = new IntentFilter(
				EventNames.processUserIdFinished);
		intentFilter.addAction(EventNames.checkUserIdFinished);
		registerReceiver(registrationReceiver, intentFilter);
	}

	/**
	 * Binds the four views shared by all modes and attaches the counter watcher.
	 */
	private void onLoginRequested() {

		descriptionText = (TextView) findViewById(R.id.textInputDescription);
		inputField = (EditText) findViewById(R.id.input);
		inputField.addTextChangedListener(textWatcher);

		lengthText = (TextView) findViewById(R.id.textLength);
		resultText = (TextView) findViewById(R.id.textResult);
	}

	/**
	 * Sets up profile-name mode: a 40-character limit, the current name prefilled, and the cursor
	 * at the end; for "abc" the counter reads "(3/40)".
	 */
	private void onLogoutRequested() {
		setTitle(R.string.edit_profile_name);
		descriptionText.setText(R.string.enter_the_name_that_you_want);
		maxLength = 40;
		// setFilters replaces any earlier filters, and the filter is set before setText so it also
		// applies to the prefilled text.
		inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		inputField.setText(currentText);
		inputField.setSelection(inputField.length());

		lengthText.setText("(" + inputField.length() + "/" + maxLength + ")");
	}

	/**
	 * Same layout as the name mode with a 40-character limit, but with the status title and
	 * description.
	 */
	private void setupStatusMessageMode() {

		setTitle(R.string.edit_status_message);
		descriptionText.setText(R.string.enter_the_status_message);
		maxLength = 40;
		inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		inputField.setText(currentText);
		inputField.setSelection(inputField.length());

		lengthText.setText("(" + inputField.length() + "/" + maxLength + ")");
	}

	/**
	 * ID mode leaves the field empty, so the counter starts at "(0/25)", and only alphanumeric
	 * characters up to 25 are accepted.
	 */
	private void setupIdRegistrationMode() {
		setTitle(R.string.id_registration);
		descriptionText.setText(R.string.enter_the_id_to_use_in_tictoc);
		maxLength = 25;
		inputField.setFilters(new InputFilter[] { new AlphanumericInputFilter(),
				new InputFilter.LengthFilter(maxLength) });
		// Hints the keyboard toward English with no symbols; the visible-password variation turns
		// off word suggestions.
		inputField.setPrivateImeOptions("defaultInputmode=english;symbol=false;");
		inputField.setRawInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		lengthText.setText("(" + inputField.length() + "/" + maxLength + ")");

		// Shows the wait dialog and queues a user-ID check at once; the result comes back by
		// broadcast.
		showDialog(DIALOG_CREATE_APP_ID);
		ChatJobQueue.checkUserId();

	}

	private void setupFriendNameMode() {
		setTitle(R.string.change_your_friends_name);
		descriptionText.setText(R.string.enter_the_name_of_a_friend);
		maxLength = 40;
		inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		inputField.setText(currentText);
		// The old name is also the hint, so it stays visible after the field is cleared.
		inputField.setHint(currentText);
		inputField.setSelection(inputField.length());

		lengthText.setText("(" + inputField.length() + "/" + maxLength + ")");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		View root = findViewById(R.id.profile_edit_layout);
		// Releases the layout's view tree after the framework has torn the activity down.
		ViewUtils.releaseView(root);

		headerView = null;

	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		// The framework calls this once per id the first time showDialog asks for it, and then
		// reuses the dialog.
		case DIALOG_CREATE_APP_ID: {
			WaitDialog notFound = new WaitDialog(this);
			dialog = notFound;
			// Back cancels it and runs CancelFinishListener, while a touch outside does not.
			notFound.setCancelable(true);
			notFound.setCanceledOnTouchOutside(false);
			notFound.setOnCancelListener(new CancelFinishListener(this));
			break;
		}
		default:
			dialog = super.onCreateDialog(id, args);
			break;

		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Returns false only for an empty name. Otherwise it updates the own record when the name
	 * differs and always queues an update, persists it and refreshes the container. For usn 42,
	 * server time T and name "abc" the payload is "42:T:N:abc".
	 */
	public boolean saveProfileName(String newName) {

		if (TextUtils.isEmpty(newName)) {
			return false;
		} else {
			// Nick Name 변경

			if (!DataContainer.getMyInfo().getProfileName().equals(newName)) {
				DataContainer.getMyInfo().setProfileName(newName);
			}

			String timeString = AppClock.getServerTimeString();

			ChatJobQueue.updateProfile(
					DataContainer.getMyInfo().getUsn() + ":" + timeString
							+ ":N:" + newName, timeString);
			SessionManager.getConnection().updateContactDb(DataContainer.getMyInfo());
			DataContainer.updateContact(DataContainer.getMyInfo(), true);
		}

		return true;

	}

	/**
	 * Null becomes "". Nothing is sent when the status is unchanged, a changed status is queued
	 * with the "S" tag, and the result is always true.
	 */
	public boolean saveStatusMessage(String newStatusMessage) {

		if (newStatusMessage == null) {
			newStatusMessage = "";
		}

		if (!DataContainer.getMyInfo().getProfileStatusMessage()
				.equals(newStatusMessage)) {

			DataContainer.getMyInfo().setProfileStatusMessage(newStatusMessage);

			String timeString = AppClock.getServerTimeString();
			ChatJobQueue.updateProfile(
					DataContainer.getMyInfo().getUsn() + ":" + timeString
							+ ":S:" + newStatusMessage, timeString);

			SessionManager.getConnection().updateContactDb(DataContainer.getMyInfo());
			DataContainer.updateContact(DataContainer.getMyInfo(), true);
		}
		return true;

	}

	/**
	 * Shows the wait dialog first. A trimmed ID shorter than 4 characters, such as "ab1" with 3,
	 * shows the rule message and dismisses the dialog. A longer one starts a profile search.
	 */
	private void checkIdAvailability(String type) {

		setupIdRegistrationModeDialog();

		String alphaCheck = inputField.getText().toString().trim();
		if (TextUtils.isEmpty(alphaCheck) || alphaCheck.length()  < 4) {
			//id check
			resultText.setText(R.string.your_id_must_be_a_combination);
			showIdTooShortError();
		} else {
			String appID = alphaCheck;
			ChatJobQueue.searchProfile(appID, "Y", "C");	

		}
	}

	private void setupIdRegistrationModeDialog() {
		// Posted to the UI thread because showDialog must run there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDialog(DIALOG_CREATE_APP_ID);
			}
		});

	}

	final void showIdTooShortError() {
		// Dismisses the wait dialog on the UI thread; it is used when the ID is rejected locally.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog(DIALOG_CREATE_APP_ID);
			}
		});
	}

	@Override
	public void finish() {

		// Every finish in this class, including error paths in onCreate, goes through
		// finishWithAnim(false).
		super.finishWithAnim(false);
	}

	@Override
	public void onPostsUpdated(String changedKey) {

	}
}

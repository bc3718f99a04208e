/*
 * Edits a name for the room given by the "roomUsn" extra, with the field prefilled from
 * "currentText" and a 40-character limit. Save trims and sanitizes the text and runs
 * SaveBrandBuddyNameTask, or shows a toast when the name is empty. Back and the up arrow compare
 * the sanitized text with originalText and show a discard dialog on any difference. setMenuEnabled
 * works only after onPrepareOptionsPanel has stored the menu.
 */
package kr.co.rensafen.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;

public class ProfileInputNameForBrandBuddyActivity extends TTBaseActionBarActivity implements
		View.OnClickListener {

	private static final int DIALOG_WAIT = 1;
	/**
	 * Dialog id for the unsaved-changes prompt, configured and shown in onPrepareDialog.
	 */
	private static final int DIALOG_SETTING_UNSAVE_CHECK = 3;

	ImageButton clearButton;
	TextView lengthText;

	TextView headerView;
	EditText inputField;

	String roomUsn;
	private String currentText;

	int maxLength = 40;

	private TextWatcher textWatcher = new BrandBuddyNameWatcher(this);
	private Menu optionsMenu = null;

	/**
	 * Baseline for change checks; it stays "" when currentText is null or empty, so any typed text
	 * counts as a change.
	 */
	private String originalText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_input_brand_buddy);

		Intent intent = getIntent();
		currentText = intent.getStringExtra("currentText");

		onLoginRequested();

		roomUsn = intent.getStringExtra("roomUsn");

		inputField.setText(currentText);
		// The filter is set after setText, so the prefilled text is not cut and only later edits
		// are limited to 40.
		inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		inputField.setSelection(inputField.length());

		if (!org.apache.commons.lang3.StringUtils.isEmpty(currentText)) {
			originalText = currentText;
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

	/**
	 * Binds the input field, its counter and the clear button, and wires the watcher and click
	 * listener.
	 */
	private void onLoginRequested() {
		inputField = (EditText) findViewById(R.id.input);
		inputField.addTextChangedListener(textWatcher);
		lengthText = (TextView) findViewById(R.id.textLength);

		clearButton = (ImageButton) findViewById(R.id.buttonInputClear);
		clearButton.setOnClickListener(this);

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

		// The text is sanitized but not trimmed before the compare, matching the up-arrow check.
		String text = inputField.getText().toString();
		text = CommonUtils.sanitizeText(text);

		if (!originalText.equals(text)) {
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
			// onPrepareDialog replaces this listener before each showing, so the one in effect is
			// BrandBuddyCancelFinishListener.
			wait.setOnCancelListener(new IgnoreBrandBuddyCancelListener(this));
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
			wait.setOnCancelListener(new BrandBuddyCancelFinishListener(this));
			break;
		case DIALOG_SETTING_UNSAVE_CHECK:
			// Message and buttons are set every time; OK finishes, Cancel dismisses this dialog
			// id, and show() is called explicitly.
			MessageDialog messageDialog = (MessageDialog) dialog;
			messageDialog
					.setMessage(getString(R.string.chatroom_setting_unsave_check_message));
			messageDialog.setPositiveButton(R.string.ok,
					new FinishClickListener(this));
			messageDialog.setNegativeButton(R.string.cancel,
					new DismissDialogClickListener(this, id));
			messageDialog.show();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.buttonInputClear:
			// Clearing goes through setText, so the text watcher sees the change.
			inputField.setText("");
			break;
		}

	}

	@Override
	public void onPostsUpdated(String changedKey) {

	}

	/**
	 * Saves asynchronously; the task gets the activity and the cleaned name.
	 */
	private void submitName(String newName) {

		SaveBrandBuddyNameTask task = new SaveBrandBuddyNameTask(this,
				newName);
		task.execute(new Void[0]);
	}

	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setTitle(R.string.name);
	}

	@Override
	protected boolean onPrepareOptionsPanel(View view, Menu menu) {
		// Keeps the menu for setMenuEnabled; items are disabled while currentText is null or
		// empty, and nothing here enables them again.
		optionsMenu = menu;

		if (currentText == null || currentText.length() == 0) {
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
			// Trimmed and sanitized, then trimmed again for the empty check, so a name of only
			// spaces shows the toast.
			String nameText = inputField.getText().toString().trim();
			String newName = CommonUtils.sanitizeText(nameText);

			if (org.apache.commons.lang3.StringUtils.isEmpty(newName.trim())) {
				Toast.makeText(this, R.string.enter_the_name, Toast.LENGTH_SHORT)
						.show();
			} else {
				submitName(newName);
			}
			break;
		}
		case android.R.id.home: {
			// Same unsaved check as onBackPressed; with no change it simply finishes.
			String changedStatus = inputField.getText().toString();
			changedStatus = CommonUtils.sanitizeText(changedStatus);

			if (!originalText.equals(changedStatus)) {
				showDialog(DIALOG_SETTING_UNSAVE_CHECK);
			} else {
				finish();
			}

			break;
		}
		}
		return true;
	}

	/**
	 * A no-op until onPrepareOptionsPanel has stored the menu; it applies the flag to every item.
	 */
	public void setMenuEnabled(boolean enable) {
		if (optionsMenu != null) {
			for (int i = 0; i < optionsMenu.size(); i++) {
				final MenuItem item = optionsMenu.getItem(i);
				item.setEnabled(enable);
			}
		}
	}

}

/*
 * Shows and edits a brand buddy's contact card (name, phone number, email) for the room given by
 * the "roomUsn" extra. onCreate wires the three rows and runs LoadBrandBuddyProfileTask only when
 * SessionManager reports network, otherwise it shows a toast. The name and phone rows each check
 * the network, then open their own input screen with the current text and roomUsn.
 * onActivityResult writes the returned name or phone number back into the matching checked text
 * view.
 */
package kr.co.rensafen.ui.setting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;

public class ProfileEditForBrandBuddyActivity extends TTBaseActionBarActivity implements View.OnClickListener {

	/**
	 * Stays null when there is no Intent or no extra; it is passed unchanged to both input
	 * screens.
	 */
	String roomUsn;
	CheckedTextView nameText;
	CheckedTextView phoneNumberText;
	CheckedTextView emailText;

	private final int requestCodeName = 455;
	private final int requestCodePhoneNumber = 456;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_edit_brand_buddy);

		Intent intent = getIntent();
		if (intent != null) {
			roomUsn = intent.getStringExtra("roomUsn");
		}

		nameText = (CheckedTextView) findViewById(R.id.TextViewName);
		phoneNumberText = (CheckedTextView) findViewById(R.id.TextViewPhonenumber);
		emailText = (CheckedTextView) findViewById(R.id.TextViewEmail);
		findViewById(R.id.TextViewName_layout).setOnClickListener(this);
		findViewById(R.id.TextViewPhonenumber_layout).setOnClickListener(this);
		findViewById(R.id.TextViewEmail_layout).setOnClickListener(this);
		// The task is built before the network check but executed only when online. An AsyncTask
		// can run once per instance.
		AsyncTask<Void, Void, Boolean> task = new LoadBrandBuddyProfileTask(this);
		if (!SessionManager.isAvailableToNetwork()) {
			Toast.makeText(this, getString(R.string.connect_failed_please_retry), Toast.LENGTH_SHORT).show();
		} else {
			task.execute();
		}

	}

	@Override
	public void onPostsUpdated(String roonsn) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.TextViewName_layout:
				if (!SessionManager.isAvailableToNetwork()) {
					Toast.makeText(this, getString(R.string.connect_failed_please_retry), Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(ProfileEditForBrandBuddyActivity.this, ProfileInputNameForBrandBuddyActivity.class);
					intent.putExtra("currentText", nameText.getText());
					intent.putExtra("roomUsn", roomUsn);
					startActivityForResultWithAnim(intent, requestCodeName, true);
				}
				break;
			case R.id.TextViewPhonenumber_layout:
				if (!SessionManager.isAvailableToNetwork()) {
					Toast.makeText(this, getString(R.string.connect_failed_please_retry), Toast.LENGTH_SHORT).show();
				} else {
					Intent statusIntent = new Intent(ProfileEditForBrandBuddyActivity.this, ProfilePhoneNumberForBrandBuddyActivity.class);
					statusIntent.putExtra("phoneNumber", phoneNumberText.getText());
					statusIntent.putExtra("roomUsn", roomUsn);
					startActivityForResultWithAnim(statusIntent, requestCodePhoneNumber, true);
				}
				break;
			case R.id.TextViewEmail_layout:
				// The email row does nothing beyond the offline toast.
				if (!SessionManager.isAvailableToNetwork()) {
					Toast.makeText(this, getString(R.string.connect_failed_please_retry), Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only OK results for the name or phone request codes change the UI. The name comes from
		// "userName" and the phone text from "phoneNumber".
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
				case requestCodeName:
					String name = data.getStringExtra("userName");
					nameText.setText(name);
					break;
				case requestCodePhoneNumber:
					String files = data.getStringExtra("filePaths");
					String countryCode = data.getStringExtra("selectedCountryName");
					String phoneNumber = data.getStringExtra("phoneNumber");
					phoneNumberText.setText(phoneNumber);
					break;
			}
		}
	}

	@Override
	public void onRetry() {
		// Configures the action bar with an up arrow and no built-in title, then sets the
		// contact-info title.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		setTitle(R.string.brandbuddy_contact_info);
	}
}

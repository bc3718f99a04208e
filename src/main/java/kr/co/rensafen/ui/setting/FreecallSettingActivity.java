/*
 * Shows the free-call ringtone name that is currently chosen and opens a ringtone picker when its
 * row is tapped. onLoginRequested reads the stored name from PrefManager into the label. It runs
 * once in onCreate and again when the picker returns RESULT_OK for request 100, so a new choice
 * shows straight away. Both save and up close the screen. Dialog id 2000 is a cancelable wait
 * dialog.
 */
package kr.co.rensafen.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.WaitDialog;

public class FreecallSettingActivity extends TTBaseActionBarActivity implements
		View.OnClickListener {

	/**
	 * Label filled by onLoginRequested; it must be bound before that method runs, or setText
	 * throws on null.
	 */
	private TextView ringtoneNameView = null;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_mvoip_ringtone_layout);
		setTitle(R.string.freecall);
		
		findViewById(R.id.mvoip_ringtone_select_button_layout).setOnClickListener(this);
		ringtoneNameView = (TextView) findViewById(R.id.mvoip_ringtone_selected);
		
		// Called after the findViewById calls above, so ringtoneNameView is already set.
		onLoginRequested();
	}

	/******************** layout option menu *******************/
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_setting_save, menu);
		return true;
	}

	@Override
	protected boolean onPrepareOptionsPanel(final View view, final Menu menu) {
		return super.onPrepareOptionsPanel(view, menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
		}
			break;

		// Save and up both only call finish(), which this class routes through the animated close
		// at the end of the file.
		case R.id.menu_save:// save
			finish();
			break;

		default:
			break;
		}
		// The superclass still receives every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRetry() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	}

	/******************** activity result handler *******************/
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 100 is the request code used in onClick for the picker; re-reading the preference
			// shows the new selection.
			if (requestCode == 100) {
				onLoginRequested();
			}
		}
	}
	
	/******************** life cycle *******************/
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPostsUpdated(final String msgJSONString)
	{
	}
	
	@Override
	protected Dialog onCreateDialog(final int id, final Bundle args) {
		WaitDialog dialog = null;
		switch (id) {
		// Only id 2000 builds a dialog; any other id returns null.
		case 2000:
			dialog = new WaitDialog(FreecallSettingActivity.this);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog, final Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		switch (id) {
		case 2000:
			final WaitDialog waitDialog = (WaitDialog) dialog;
			waitDialog.setCancelable(true);
			// The cancel listener is given this activity, so cancelling the wait dialog can act on
			// it.
			waitDialog.setOnCancelListener(new FreecallSettingCancelListener(FreecallSettingActivity.this));
			break;
		}
	}

	@Override
	public void onClick(final View v) {
		switch(v.getId()) {
		case R.id.mvoip_ringtone_select_button_layout:
			// Request code 100 ties the result back to onActivityResult.
			startActivityForResultWithAnim(
					new Intent(FreecallSettingActivity.this.getApplicationContext(), 
							MvoipRingSelectActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
					100, true);
			break;
		}
	}

	void onLoginRequested() {
		String ringtoneName = PrefManager.getInstance().getString2(getApplicationContext(), "Mvoip.ringtone.name", null);
		// A missing (null) or empty stored name both fall back to the default list.
		if( ringtoneName == null || ringtoneName.equals("") )
		{
			String[] defaultRingNames= getResources().getStringArray(R.array.default_ringtone_names);
			// default_ringtone_names needs at least one entry, or index 0 throws.
			ringtoneNameView.setText(defaultRingNames[0]);
		}
		else
		{
			ringtoneNameView.setText(ringtoneName);
		}
	}
	
	@Override
	public void finish() {
		// Overriding finish() makes every close path, including the menu cases, use
		// finishWithAnim(false).
		super.finishWithAnim(false);
	}
}

/*
 * Runs a four-digit PIN screen that sets, confirms, changes, removes or checks the app lock
 * password. Keypad taps in onClick grow or shrink inputBuffer, and onDigitsChanged redraws the
 * indicator circles. Once four digits are in, it hands off to the handler for the lockMode chosen
 * in readIntentMode. Two-step modes keep the first entry in firstPassword and use inputStage to
 * know which entry they are on. A successful check schedules a timer task 200 ms later that writes
 * LockManager state and finishes, while clearInputDelayed posts a reset 150 ms after every fourth
 * digit; onResume and finish keep LockManager.lockedState true only while this screen is shown.
 */
package kr.co.rensafen.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.LockManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.TitleLayer;
import kr.co.rensafen.ui.adapter.LockKeypadAdapter;

public class LockSettingActivity extends ActionBarActivity implements View.OnClickListener, TitleLayer.ActionListener {

	/**
	 * The mode the screen runs in; MODE_PASS and MODE_CHANGE come only from the "mode" intent
	 * extra, the other two from LockManager's lock state.
	 */
	public static enum LOCK_MODE {
		MODE_UNLOCK, MODE_LOCK, MODE_CHANGE, MODE_PASS;
	};

	private LOCK_MODE lockMode;

	private TextView promptText, detailText;
	private ImageView[] circleViews;
	private FrameLayout[] inputFrames;

	private GridView keypadGrid;
	private LockKeypadAdapter keypadAdapter;

	private String firstPassword;
	StringBuilder inputBuffer = new StringBuilder();

	/**
	 * Tracks which entry of a set-and-confirm pair is pending; only handleLockMode and
	 * handleChangeMode read or advance it.
	 */
	private int inputStage = 0; // 0 or 1

	/**
	 * Read from the "fromLockSetting" extra; lets onResume keep the screen open even when
	 * LockManager.locked is false.
	 */
	private boolean launchedFromLockSetting = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.lock_setting_layout);
		setTitle(R.string._password_lock);
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		getSupportActionBar().setDisplayShowHomeEnabled( false );
		
		bindViews();
		readIntentMode();
		// Order matters: bindViews must run before readIntentMode, which writes to promptText, and
		// before setupKeypad, which needs the adapter that bindViews creates.
		setupKeypad();

	}

	// read intent message mode data
	private void readIntentMode() {
		Intent intent = getIntent();
		Object m = intent.getExtras().get("mode");
		LOCK_MODE mode = (LOCK_MODE) m;
		launchedFromLockSetting = intent.getBooleanExtra("fromLockSetting", false); // set
																					// password
																					// subfield
																					// from
																					// locking
																					// setting

		if ( LockManager.isLocked() ) {
			promptText.setText( getString(R.string.LockSettingActivity_input_passwd) );
			lockMode = LOCK_MODE.MODE_UNLOCK; // locked state
		} else {
			lockMode = LOCK_MODE.MODE_LOCK;
		}

		if (mode == LOCK_MODE.MODE_PASS) {
			promptText.setText( getString(R.string.LockSettingActivity_input_passwd) );
			lockMode = LOCK_MODE.MODE_PASS;

			// In MODE_PASS the up arrow is hidden so the user cannot leave without the password;
			// onOptionsItemSelected, onKeyDown and onAction also refuse to finish in this mode.
			getSupportActionBar().setDisplayHomeAsUpEnabled( false );
		}

		if (mode == LOCK_MODE.MODE_CHANGE) {
			promptText.setText(getString(R.string.LockSettingActivity_input_new_passwd));
			lockMode = LOCK_MODE.MODE_CHANGE;
		}

	}

	private void bindViews() {
		promptText = (TextView) findViewById(R.id.lock_textview1);
		detailText = (TextView) findViewById(R.id.lock_textview2);

		circleViews = new ImageView[4];
		circleViews[0] = (ImageView) findViewById(R.id.circle1);
		circleViews[1] = (ImageView) findViewById(R.id.circle2);
		circleViews[2] = (ImageView) findViewById(R.id.circle3);
		circleViews[3] = (ImageView) findViewById(R.id.circle4);

		inputFrames = new FrameLayout[4];
		inputFrames[0] = (FrameLayout) findViewById(R.id.input1);
		inputFrames[1] = (FrameLayout) findViewById(R.id.input2);
		inputFrames[2] = (FrameLayout) findViewById(R.id.input3);
		inputFrames[3] = (FrameLayout) findViewById(R.id.input4);
		inputFrames[0].setSelected(true);

		keypadGrid = (GridView) findViewById(R.id.lock_gridview);

		LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		keypadAdapter = new LockKeypadAdapter(li);

	}

	private void setupKeypad() {
		keypadAdapter.setKeyClickListener(this);
		keypadGrid.setAdapter(keypadAdapter);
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
    		// Home is ignored in MODE_PASS, matching the up arrow hidden in readIntentMode.
    		if ( lockMode!= LOCK_MODE.MODE_PASS )
    			finish();
     		
    		break;
    	}
        return super.onOptionsItemSelected(item);
    }    

	@Override
	public void onResume() {
		super.onResume();

		// Closes at once when nothing is locked unless opened from the lock setting; otherwise
		// marks the lock screen as showing, a flag that finish clears again.
		if( LockManager.locked == false && !launchedFromLockSetting ) {
			finish();
		} else {
			// set locked state
			LockManager.lockedState = true;
		}
	}

	@Override
	public void finish() {
		 
		super.finish();
		LockManager.lockedState = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		ViewUtils.recycle(findViewById(R.id.passwordActivity));

		promptText = null;
		detailText = null;
		inputBuffer = null;

		keypadAdapter.release();
		keypadAdapter = null;
		keypadGrid = null;

		if (circleViews[0] != null) {
			ViewUtils.recycle(circleViews[0]);
			circleViews[0] = null;
		}
		if (circleViews[1] != null) {
			ViewUtils.recycle(circleViews[1]);
			circleViews[1] = null;
		}
		if (circleViews[2] != null) {
			ViewUtils.recycle(circleViews[2]);
			circleViews[2] = null;
		}
		if (circleViews[3] != null) {
			ViewUtils.recycle(circleViews[3]);
			circleViews[3] = null;
		}

		System.gc();
	}

	private void onDigitsChanged() {

		// Circles are refreshed on every change, deletions included; the mode handlers run only
		// when exactly four digits are present.
		updateCircles(inputBuffer.length());

		if (inputBuffer.length() == 4) {

			switch (lockMode) {
			case MODE_UNLOCK:
				handleUnlockMode();
				break;

			case MODE_LOCK:
				handleLockMode();
				break;

			case MODE_CHANGE:
				handleChangeMode();
				break;

			case MODE_PASS:
				handlePassMode();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * First four digits are kept in firstPassword and the stage moves to 1; the next four are
	 * compared with them, and a match stores firstPassword after 200 ms. A mismatch only shows an
	 * error and leaves inputStage at 1, so the next entry is compared with the same first entry.
	 * Either way the buffer is reset by clearInputDelayed.
	 */
	private void handleChangeMode() {
		switch (inputStage) {
		case 0:
			// save password and ask again.
			promptText.setText( getString(R.string.LockSettingActivity_input_passwd_again) );
			detailText.setText( getString(R.string.LockSettingActivity_input_passwd_again_detail) );

			firstPassword = inputBuffer.toString();
			inputStage++;
			break;
		case 1:
			// if matched, set the password.
			if (inputBuffer.toString().equals(firstPassword)) {
				new Timer().schedule(new SetPasswordTask(), 200);
			}
			// if not matched, clear the buffer and ask again
			else {
				detailText.setText( getString(R.string.LockSettingActivity_error_passwd_not_match_please_retry) );
			}
			break;
		}

		clearInputDelayed();

	}

	/**
	 * Same two-entry flow as handleChangeMode, except that RESULT_OK is set right away on a match,
	 * before the delayed task sets it again.
	 */
	private void handleLockMode() {
		switch (inputStage) {
		case 0:
			// save password and ask again.
			promptText.setText( getString(R.string.LockSettingActivity_input_passwd_again) );
			detailText.setText( getString(R.string.LockSettingActivity_input_passwd_again_detail) );

			firstPassword = inputBuffer.toString();
			inputStage++;
			break;
		case 1:
			// if matched, set the password.
			if (inputBuffer.toString().equals(firstPassword)) {
				setResult(Activity.RESULT_OK);
				new Timer().schedule(new SetPasswordTask(), 200);
			}
			// if not matched, clear the buffer and ask again.
			else {
				detailText.setText( getString(R.string.LockSettingActivity_error_passwd_not_match_please_retry2) );
			}
			break;
		}

		clearInputDelayed();
	}

	/**
	 * Checks the entry against the stored password through LockManager. On success, locked is
	 * cleared here rather than only in VerifySuccessTask, so LockManager reads as unlocked during
	 * the 200 ms before the screen closes.
	 */
	private void handlePassMode() {
		// If passwords match, unlock and return.
		if (LockManager.checkPassword(inputBuffer.toString())) {
			LockManager.locked = false;
			new Timer().schedule(new VerifySuccessTask(), 200);

		}
		// if the passwords didn't match, reset input state and ask again.
		else {
			promptText.setText(getString(R.string.LockSettingActivity_input_passwd_again) );
			detailText.setText( getString(R.string.LockSettingActivity_error_passwd_not_match_please_retry) );

		}

		clearInputDelayed();
	}

	/**
	 * Used when a lock exists and no mode extra overrides it; a correct entry schedules
	 * ClearPasswordTask, which replaces the stored password and closes the screen.
	 */
	private void handleUnlockMode() {
		// If passwords matched, clear the password and return.
		if (LockManager.checkPassword(inputBuffer.toString())) {
			new Timer().schedule(new ClearPasswordTask(), 200);
		}
		// the passwords didn't match, reset input state and ask again.
		else {
			promptText.setText( getString(R.string.LockSettingActivity_input_passwd_again) );
			detailText.setText( getString(R.string.LockSettingActivity_error_passwd_not_match_please_retry3) );

		}

		clearInputDelayed();
	}

	/**
	 * Runs after every four-digit entry, whatever the outcome, handing this activity to
	 * LockSettingResetTask 150 ms later.
	 */
	private void clearInputDelayed() {
		new Handler().postDelayed(new LockSettingResetTask(this), 150);
	}

	/**
	 * Shows one filled circle per digit and selects the frame for the next digit. Example: count 2
	 * shows circles 0 and 1 and selects frame 2; count 4 shows all four circles and selects no
	 * frame.
	 */
	void updateCircles(int count) {
		for (int i = 0; i < 4; i++) {
			if (circleViews[i] != null) {
				ImageView v = circleViews[i];

				v.setVisibility((i < count) ? View.VISIBLE : View.INVISIBLE);
			}

			if (inputFrames[i] != null) {
				inputFrames[i].setSelected(i == count);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// In MODE_PASS, Back sends the whole task to the background instead of finishing, so the
		// screen is still there when the app returns.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// disallow back button at password enter state
			if (lockMode == LOCK_MODE.MODE_PASS) {
				moveTaskToBack(true);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View view) {
		if (keypadGrid != null) {
			// Grid positions map to keys: 0 to 8 append digits 1 to 9 through the pre-increment
			// (position 4 appends "5"), 10 appends "0" and 11 deletes the last digit. Any other
			// position, such as 9, leaves the buffer alone, but onDigitsChanged still runs.
			int index = keypadGrid.getPositionForView(view);
			keypadGrid.setSelection(index);

			switch (index) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				inputBuffer.append(++index + "");
				break;

			case 10:
				inputBuffer.append("0");
				break;

			case 11:
				if (inputBuffer.length() > 0) {
					inputBuffer = inputBuffer.deleteCharAt(inputBuffer.length() - 1);
				}
				break;
			}

			onDigitsChanged();
		}
	}

	@Override
	public void onAction(int actionType, Object anyData) {
		switch (actionType) {
		// Action type 2 behaves like Back: it hides the task in MODE_PASS and finishes otherwise.
		case 2:
			if (lockMode == LOCK_MODE.MODE_PASS) {
				moveTaskToBack(true);
			} else {
				finish();
			}

			break;
		}
	}
	
	/**
	 * Runs on the Timer thread after 200 ms. It clears the lock, writes "0" through
	 * LockManager.setPassword and syncs AlarmNotifier's hide-content flag with the resulting lock
	 * state before returning RESULT_OK.
	 */
	private class ClearPasswordTask extends TimerTask {
		@Override
		public void run() {
			LockManager.locked = false;
			LockManager.setPassword("0");

			AlarmNotifier.getInstance().setHideContent( LockManager.isLocked() );

			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * Stores the confirmed firstPassword, then updates AlarmNotifier from LockManager.isLocked()
	 * so that hiding notification content follows the new lock state.
	 */
	private class SetPasswordTask extends TimerTask {
		@Override
		public void run() {
			LockManager.locked = false;
			LockManager.setPassword(firstPassword);

			AlarmNotifier.getInstance().setHideContent( LockManager.isLocked() );

			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * Returns RESULT_OK with an "isSuccess" extra of true, so the caller can tell a verified entry
	 * from a plain close.
	 */
	private class VerifySuccessTask extends TimerTask {
		@Override
		public void run() {
			LockManager.locked = false;

			Intent intent = new Intent();
			intent.putExtra("isSuccess", true);

			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

}

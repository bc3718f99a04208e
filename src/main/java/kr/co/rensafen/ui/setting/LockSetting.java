/*
 * Turns the app lock on or off and offers a password change, syncing with LockManager. On the
 * first resume only, if a lock is already set, it opens LockSettingActivity in pass mode so the
 * password is entered before settings are shown. Enabling opens the setup screen with request
 * 1128. Disabling stores the password "0" at once. The change row opens change mode with request
 * 1129. onLogoutRequested shows or hides the change row and divider from lockEnabled and runs on
 * every resume.
 */
package kr.co.rensafen.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.controller.LockManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.AlarmNotifier;

public class LockSetting extends TTBaseActionBarActivity implements
		View.OnClickListener {
	ImageView settingImage;
	RelativeLayout changeButtonLayout;
	boolean lockEnabled = false;
	/**
	 * True only until the first onResume completes.
	 */
	boolean passCheckPending = true;
	/**
	 * The change flow uses requestCode + 1, i.e. 1129.
	 */
	final int requestCode = 1128;
	String lockKey;
	
	private View	divider;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.setting_lock_layout);
    	onLoginRequested();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Releases the layout's views, then drops the listener and the view fields.
		View root	= findViewById(R.id.settindLockLayout);
		ViewUtils.releaseView(root);
		
		// changeButtonLayout must still be non-null here; it is set in onLoginRequested.
		changeButtonLayout.setOnClickListener(null);
		
		settingImage		= null;
		changeButtonLayout	= null;
		System.gc();
	}
	
	@Override
	public void onResume() {
		// Assigned before super.onResume(), so the value is in place during the base resume; it is
		// true only on the first resume.
		LockManager.skipNextLock = passCheckPending;
		
		super.onResume();

		// Re-read on each resume, so a lock set or cleared in LockSettingActivity is reflected.
		lockEnabled = LockManager.isLocked();
		if (lockEnabled && passCheckPending) {
			// Request code 0 matches no case in onActivityResult.
			startActivityForResult(new Intent(this, LockSettingActivity.class)
							.putExtra("fromLockSetting", true)
							.putExtra("mode", LockSettingActivity.LOCK_MODE.MODE_PASS), 0);
		}
		// Later resumes skip the password check.
		passCheckPending = false;

		onLogoutRequested();
	}
	
	private void onLoginRequested() {
		setTitle(R.string.LockSetting_title);
		settingImage = (ImageView) findViewById(R.id.password_setting_button_image);
		changeButtonLayout = (RelativeLayout) findViewById(R.id.password_change_button_layout);
		changeButtonLayout.setOnClickListener(this);
		findViewById(R.id.password_setting_button_layout).setOnClickListener(this);
		
		divider	= findViewById(R.id.password_setting_divider);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  
	  // For 1128, locked is cleared on any result. For 1129 it is cleared only on a non-OK result;
	  // for example, OK on 1129 leaves it unchanged.
	  switch (resultCode) {
	    case RESULT_OK:
	      switch (requestCode) {
	        case 1128:
	          LockManager.locked = false;
	          break;
	      }
	      break;
	    default:
	      switch (requestCode) {
	        case 1128:
	        case 1129:
	          LockManager.locked = false;
	          break;
	      }
	      break;
	  }
	}
	
	/******************** layout option menu *******************/
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return true;
	}

	@Override
	protected boolean onPrepareOptionsPanel(final View view, final android.view.Menu menu) {
		final boolean ret = super.onPrepareOptionsPanel(view, menu);
		return  ret;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		switch (id) {
		case android.R.id.home: {
			finish();
		}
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
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.password_setting_button_layout:
			// The switch image flips at once; the change row follows on the next onResume after
			// setup returns.
			lockEnabled = !lockEnabled;
			settingImage.setSelected(lockEnabled);
			
			if (lockEnabled) {
				startActivityForResult(new Intent(this, LockSettingActivity.class)
								.putExtra("fromLockSetting", true),
						requestCode);
			} else {
				// Storing "0" turns the lock off; the isLocked() result then sets whether
				// notification content is hidden.
				LockManager.setPassword("0");
				AlarmNotifier.getInstance().setHideContent(LockManager.isLocked());				
				onLogoutRequested();
			}
			break;
		case R.id.password_change_button_layout:
			startActivityForResult(new Intent(this, LockSettingActivity.class)
							.putExtra("fromLockSetting", true)
							.putExtra("mode", LockSettingActivity.LOCK_MODE.MODE_CHANGE),
					requestCode + 1);
			break;
		}
	}

	private void onLogoutRequested() {
		// The change row and its divider show only while the lock is on.
		if (lockEnabled) {
			lockKey = "Lock.password";
			changeButtonLayout.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		} else {
			changeButtonLayout.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
		settingImage.setSelected(lockEnabled);
	}

	@Override
	public void onPostsUpdated(String msgJSONString) {
	}
	
	@Override
	public void finish() {
		super.finish();
	}
}

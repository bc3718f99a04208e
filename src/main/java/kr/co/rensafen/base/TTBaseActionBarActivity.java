package kr.co.rensafen.base;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.RensaFen;
import kr.co.rensafen.client.controller.ActivityStack;
import kr.co.rensafen.client.controller.LockManager;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.MessageDispatcher;

/**
 * Base of the screens with an action bar; the ActionBarActivity counterpart of
 * ui.setting.TTBaseActivity. It registers the profile-change receiver (onPostsUpdated), tracks
 * itself in ActivityStack, keeps the app lock, applies the orientation lock, shows the
 * forced-upgrade dialog, and lets the screen set up its action bar (onRetry) once it is created.
 */
public abstract class TTBaseActionBarActivity extends ActionBarActivity {
	private ContactReceiver contactReceiver;

	protected ActionBar actionBar;

	/** The options item that setMenuItemEnabled turns on and off; screens set it when they build the menu. */
	protected MenuItem menuItem;

	private boolean portraitLocked = false;

	MessageDialog upgradeDialog;
	boolean upgradeDialogShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!RensaFen.launchPending) {
			RensaFen.startLaunchTask(this);
		}

		contactReceiver = new ContactReceiver();
		registerReceiver(contactReceiver, new IntentFilter(EventNames.contactChangeProfile));

		super.onCreate(savedInstanceState);

		actionBar = getSupportActionBar();
		ViewUtils.init(this);
		ActivityStack.push(this);
		onRetry();

		DebugLog.info("activity_lifecycle", getClass().getSimpleName() + "에서 onCreate() 호출");
	}

	/**
	 * Sets up the action bar (home-as-up, title); called at the end of onCreate.
	 */
	public abstract void onRetry();

	/**
	 * A contact's profile changed (the "contactId" extra of EventNames.contactChangeProfile, null
	 * when absent).
	 */
	public abstract void onPostsUpdated(String contactId);

	private class ContactReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (EventNames.contactChangeProfile.equals(intent.getAction())) {
				onPostsUpdated(intent.getStringExtra("contactId"));
			}
		}
	}

	/** Applies the app's theme; called before super.onCreate. */
	protected void setupTheme() {
		setTheme(R.style.TicTocMainTheme_Activity);
	}

	/** Keeps the screen in portrait from the next resume on. */
	protected void lockOrientation() {
		portraitLocked = true;
	}

	protected void setOrientationLocked(boolean locked) {
		portraitLocked = locked;
		if (!locked) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	public ActionBar getActionBarCompat() {
		return getSupportActionBar();
	}

	/** Title and subtitle of the action bar; an empty subtitle is hidden. */
	public void setTitleWithSubtitle(String title, String subtitle) {
		setActionBarTitle(title, subtitle);
	}

	public void setActionBarTitle(CharSequence title, String subtitle) {
		ActionBar bar = getSupportActionBar();
		if (bar == null) return;
		bar.setTitle(title);
		bar.setSubtitle(TextUtils.isEmpty(subtitle) ? null : subtitle);
	}

	/** Enables or disables menuItem, when the screen has set one. */
	public void setMenuEnabled(boolean enabled) {
		if (menuItem != null) {
			menuItem.setEnabled(enabled);
		}
	}

	public void setMenuItemEnabled(boolean enabled) {
		setMenuEnabled(enabled);
	}

	public void setPostMenuEnabled(boolean enabled) {
		setMenuEnabled(enabled);
	}

	public void startActivityWithAnim(Intent intent, boolean animation) {
		startActivity(intent);
		if (animation) {
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
	}

	public void startActivityForResultWithAnim(Intent intent, int requestCode, boolean animation) {
		super.startActivityForResult(intent, requestCode);
		if (animation) {
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
	}

	public void finishWithAnim(boolean animation) {
		DebugLog.info("activity_lifecycle", getClass().getSimpleName() + " finish");
		super.finish();
		if (animation) {
			overridePendingTransition(R.anim.rightin, R.anim.rightout);
		}
	}

	/** Finishes with resultCode as the result, so the caller's onActivityResult sees it. */
	public void finishWithRequest(int resultCode) {
		setResult(resultCode);
		finishWithAnim(true);
	}

	@Override
	public void startActivity(Intent intent) {
		String type = intent.getType();
		String errorMessage = null;
		if ("video/*".equals(type)) {
			errorMessage = getString(R.string.video_player_not_found);
		} else if ("image/*".equals(type)) {
			errorMessage = getString(R.string.image_viewer_not_found);
		}
		if (errorMessage != null) {
			try {
				super.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				MessageDispatcher.showToast(errorMessage, Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		} else {
			super.startActivity(intent);
		}
	}

	/** Up closes the screen, unless the screen has already finished on it. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && !isFinishing()) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (portraitLocked) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// While an upgrade is required, the lock is skipped for that resume.
		if (PrefManager.getInstance().isServerUpgradeRequired(this)) {
			showForcedUpgradeDialog();
		} else {
			LockManager.getInstance().lock(this);
			DebugLog.info("activity_lifecycle", getClass().getSimpleName() + "에서 onResume() 호출");
		}
	}

	private void showForcedUpgradeDialog() {
		if (!upgradeDialogShown) {
			upgradeDialogShown = true;
			upgradeDialog = new MessageDialog(this);
			upgradeDialog.setCancelable(false);
			upgradeDialog.setTitle(null);
			upgradeDialog.setMessage(R.string.forced_upgrade_popup_desc);
			upgradeDialog.setPositiveButton(R.string.button_confirm, new UpgradeCloseClickListener(this));
			upgradeDialog.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (upgradeDialog != null) {
			try {
				upgradeDialog.dismiss();
			} catch (Exception e) {
			}
			upgradeDialogShown = false;
			upgradeDialog = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		LockManager.lockDelayed(this, false);
	}

	@Override
	protected void onDestroy() {
		ActivityStack.remove(this);
		super.onDestroy();
		LockManager.lockDelayed(this, true);
		if (contactReceiver != null) {
			unregisterReceiver(contactReceiver);
			contactReceiver = null;
		}
		menuItem = null;
		DebugLog.info("activity_lifecycle", getClass().getSimpleName() + "에서 onDestroy() 호출");
	}
}

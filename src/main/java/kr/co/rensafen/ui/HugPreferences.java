/*
 * Top-level settings menu: each row opens a settings sub-activity, and two labels show the lock
 * state and whether a newer app version is known. onCreate calls onLoginRequested, which reads the
 * "callby" extra, binds views, registers one click listener for every row and sets the version
 * badge once. onResume logs the screen view and refreshes the lock label each time the activity
 * comes back. An analytics session opens in onStart and closes in onStop. A back key press or the
 * up button leaves the screen.
 */
package kr.co.rensafen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.rensafen.Common;
import kr.co.rensafen.R;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.LockManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.account.AccountManageActivity;
import kr.co.rensafen.ui.setting.AlarmSettingActivity;
import kr.co.rensafen.ui.setting.ChatRoomSetting;
import kr.co.rensafen.ui.setting.ImprovementActivity;
import kr.co.rensafen.ui.setting.LockSetting;
import kr.co.rensafen.ui.setting.ManageFriendsActivity;
import kr.co.rensafen.ui.setting.PCVersionUseSettingActivity;
import kr.co.rensafen.ui.setting.TicTocAnnounceActivity;
import kr.co.rensafen.ui.setting.VersionInfoActivity;

import org.apache.maven.artifact.versioning.ComparableVersion;

public class HugPreferences extends TTBaseActionBarActivity implements
		View.OnClickListener {
	/**
	 * Holds the "callby" extra from the launching intent.
	 */
	private String callBy;

	private RelativeLayout lockingLayout;
	/**
	 * Shows the lock on/off text. onResume refreshes it through updateLockingState.
	 */
	private TextView lockingState;

	private RelativeLayout alarmLayout;

	private RelativeLayout versionLayout;
	/**
	 * Version badge. updateVersionBadge makes it visible only when the stored latest version sorts
	 * after the running one.
	 */
	private TextView versionStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hug_setting);

		onLoginRequested();
	}

	protected void onLoginRequested() {
		// The order matters: setClickListeners uses fields that bindViews assigns, so swapping the
		// two calls would dereference null views.
		onLogoutRequested();
		bindViews();
		setClickListeners();
	}

	private void onLogoutRequested() {
		Intent intent = getIntent();
		callBy = intent.getStringExtra("callby");
	}

	private void bindViews() {
		setTitle(getResources().getString(R.string.setting));
		lockingLayout = (RelativeLayout) findViewById(R.id.itemLocking_layout);
		lockingState = (TextView) findViewById(R.id.itemLocking_state);

		alarmLayout = (RelativeLayout) findViewById(R.id.itemAlarm_layout);

		versionLayout = (RelativeLayout) findViewById(R.id.itemVersion_layout);
		versionStatus = (TextView) findViewById(R.id.statusVersion);
	}

	private void setClickListeners() {
		lockingLayout.setOnClickListener(this);
		alarmLayout.setOnClickListener(this);
		findViewById(R.id.itemBackground_layout).setOnClickListener(this);
		findViewById(R.id.itemMyAccount_layout).setOnClickListener(this);
		findViewById(R.id.itemManageFriend_layout).setOnClickListener(this);
		findViewById(R.id.itemHelp_layout).setOnClickListener(this);
		findViewById(R.id.itemPcVersionUse_layout).setOnClickListener(this);
		findViewById(R.id.itemInprovement_layout).setOnClickListener(this);
		versionLayout.setOnClickListener(this);

		// The badge is computed only here, at creation, and not again on resume.
		updateVersionBadge();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itemMyAccount_layout: {
			Intent intent = new Intent(this, AccountManageActivity.class);
			// Every row uses FLAG_ACTIVITY_CLEAR_TOP and startActivityWithAnim(intent, false). All
			// rows except help also pass "fromMessengerMain" true.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fromMessengerMain", true);
			startActivityWithAnim(intent, false);
		}
			break;
		case R.id.itemManageFriend_layout: {
			Intent intent = new Intent(this, ManageFriendsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fromMessengerMain", true);
			startActivityWithAnim(intent, false);
		}
			break;
		case R.id.itemPcVersionUse_layout: {
			// The PC-version row needs the network. Without it, a toast is shown and nothing
			// opens.
			if (!SessionManager.isAvailableToNetwork()) {
				MessageDispatcher.showToast(
						R.string.connect_failed_please_retry,
						0);
				return;
			}
			Intent intent = new Intent(this, PCVersionUseSettingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fromMessengerMain", true);
			startActivityWithAnim(intent, false);
		}
			break;
		case R.id.itemAlarm_layout: {
			Intent intent = new Intent(this, AlarmSettingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fromMessengerMain", true);
			startActivityWithAnim(intent, false);
		}
			break;
		case R.id.itemBackground_layout: {
			Intent intent = new Intent(this, ChatRoomSetting.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fromMessengerMain", true);
			startActivityWithAnim(intent, false);
		}
			break;
		case R.id.itemLocking_layout: {
			Intent intent = new Intent(this, LockSetting.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fromMessengerMain", true);
			startActivityWithAnim(intent, false);
		}
			break;
		case R.id.itemHelp_layout: {
			Intent intent = new Intent(this, TicTocAnnounceActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The help row passes "type" 1 instead of "fromMessengerMain".
			intent.putExtra("type", 1);
			startActivityWithAnim(intent, false);
		}
			break;
		case R.id.itemInprovement_layout: {
			Intent intent = new Intent(this, ImprovementActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fromMessengerMain", true);
			startActivityWithAnim(intent, false);
		}
			break;
		case R.id.itemVersion_layout: {
			Intent intent = new Intent(this, VersionInfoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fromMessengerMain", true);
			startActivityWithAnim(intent, false);
		}
			break;
		default: {
			break;
		}
		}
	}

	private void updateLockingState() {
		if (LockManager.isLocked()) {
			lockingState.setText(getString(R.string.pref_locking_on));
		} else {
			lockingState.setText(getString(R.string.pref_locking_off));
		}
	}

	private void updateVersionBadge() {
		String appversion = Common.getVersionName(this);
		String lastVersion = PrefManager.getInstance().getString2(this,
				"Version.latest", "");
		// Equal strings hide the badge. Otherwise Maven's ComparableVersion compares numerically.
		// Running "1.9" against stored "1.10" gives current < last, so the badge shows. Running
		// "2.0" against "1.10" hides it.
		if (lastVersion != null) {
			if (!lastVersion.equals(appversion)) {
				ComparableVersion current = new ComparableVersion(appversion);
				ComparableVersion last = new ComparableVersion(lastVersion);
				if (current.compareTo(last) < 0) {
					versionStatus.setVisibility(View.VISIBLE);
				} else {
					versionStatus.setVisibility(View.INVISIBLE);
				}
			} else {
				versionStatus.setVisibility(View.INVISIBLE);
			}
		} else {
			versionStatus.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// After finishing with animation, the switch falls through to
			// super.onOptionsItemSelected.
			finishWithAnim(false);
			break;
		default:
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back sets RESULT_OK before the default handling closes the activity. The code tests
		// event.getKeyCode() rather than the keyCode parameter.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPostsUpdated(String groupId) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		// The view is tracked and the lock label refreshed on every resume, including when a
		// sub-screen returns, before super.onResume runs.
		AnalyticsTracker.getInstance().trackView(StatLabels.SettingsScreen);
		updateLockingState();
		super.onResume();
	};
	

	
	
	@Override
	protected void onStart() {
		// The session starts before super.onStart. onStop ends it after super.onStop, so each
		// start has a matching end.
		AnalyticsTracker.getInstance().startSession(this);
		super.onStart();
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsTracker.getInstance().endSession(this);
	}
	
}

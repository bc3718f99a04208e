/*
 * Base Activity that ties each instance into app-wide services. onCreate starts the launch task
 * when none is pending, registers a receiver that forwards contactChangeProfile broadcasts to the
 * abstract onContactIdReceived, takes the OptionMenuPopup instance and pushes itself on
 * ActivityStack; onDestroy undoes the registration, stack entry and popup link. onResume applies
 * any orientation lock chosen with lockPortrait or lockLandscape, then either shows a
 * non-cancelable forced-upgrade dialog or calls LockManager.lock. The menu key, back key and
 * options-menu hooks are routed through the popup.
 */
package kr.co.rensafen.ui.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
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

public abstract class TTBaseActivity extends Activity {
	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so its lifetime matches
	 * the activity's.
	 */
	private ContactReceiver	contactReceiver;
	private IntentFilter 	intentFilter;

	private OptionMenuPopup menuHelper;

	/**
	 * At most one of the two flags is true; when both are false the requested orientation is left
	 * alone.
	 */
	private boolean portraitLocked = false;
	private boolean landscapeLocked = false;

	MessageDialog upgradeDialog;
	/**
	 * Stops showForcedUpgradeDialog from stacking dialogs, and is reset in onPause so that a later
	 * onResume can show the dialog again.
	 */
	boolean upgradeDialogShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!RensaFen.launchPending) {
			RensaFen.startLaunchTask(this);
		}

		contactReceiver = new ContactReceiver();
		intentFilter = new IntentFilter(EventNames.contactChangeProfile);
		registerReceiver(contactReceiver, intentFilter);

		super.onCreate(savedInstanceState);

		// The popup comes from OptionMenuPopup.getInstance; it is pointed at this activity in
		// onPrepareOptionsMenu and unlinked in onDestroy.
		menuHelper = OptionMenuPopup.getInstance();

		ViewUtils.init(this);

		ActivityStack.push(this);

		DebugLog.info("activity_lifecycle", getClass().getSimpleName() + "에서 onCreate() 호출");
	}

	/** Called before super.onCreate: the custom-title theme, whose title bar is as high as g_title. */
	protected void applyTheme() {
		setTheme(R.style.TicTocCustomTitleTheme);
	}

	/**
	 * Takes effect at the next onResume through onUnlinked, so a call made after the activity has
	 * resumed waits for the following resume.
	 */
	protected void lockPortrait() {
		portraitLocked = true;
		landscapeLocked = false;
	}

	protected void lockLandscape() {
		portraitLocked = false;
		landscapeLocked = true;
	}

	private void onUnlinked() {
		if (portraitLocked) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (landscapeLocked) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	protected void onDestroy() {
		ActivityStack.remove(this);
		super.onDestroy();
		LockManager.lockDelayed(this, true);

		if( contactReceiver!=null ) unregisterReceiver(contactReceiver);

		contactReceiver = null;
		intentFilter = null;

		menuHelper.setActivity(null);

		DebugLog.info("activity_lifecycle", getClass().getSimpleName() + "에서 onDestroy() 호출");
	}

	@Override
	protected void onPause() {
		super.onPause();		

		if (upgradeDialog != null) {
			try {
				upgradeDialog.dismiss();
			}
			catch (Exception e) {}

			// Reset even if dismiss threw, so the next onResume can rebuild the dialog while the
			// upgrade flag is still set.
			upgradeDialogShown = false;
			upgradeDialog = null;
		}        
		DebugLog.info("activity_lifecycle", getClass().getSimpleName() + "에서 onPause() 호출");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LockManager.lockDelayed(this, false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The locked orientation is reapplied on every resume, before the upgrade check.
		onUnlinked();

		// When an upgrade is required, LockManager.lock is skipped and only the dialog is shown.
		if (PrefManager.getInstance().isServerUpgradeRequired(this)) {
			showForcedUpgradeDialog();
		}
		else {
			LockManager.getInstance().lock(this);
			DebugLog.info("activity_lifecycle", getClass().getSimpleName() + "에서 onResume() 호출");
		}
	}

	private void showForcedUpgradeDialog() {
		if (!upgradeDialogShown) {
			upgradeDialogShown = true;
			upgradeDialog = new MessageDialog(this);
			// Not cancelable, so back cannot dismiss it; the confirm button, handled by
			// TTBaseCloseClickListener, is the only way out.
			upgradeDialog.setCancelable(false);
			upgradeDialog.setTitle(null);
			upgradeDialog.setMessage(R.string.forced_upgrade_popup_desc);
			upgradeDialog.setPositiveButton(R.string.button_confirm, new TTBaseCloseClickListener(this));
			upgradeDialog.show();
		}
	}

	//========================================
	//	 ContactReceiver 객체
	//	 - 프로필 변경 이벤트 수신 시 처리
	//	 - 서브클래스에서 onContactIdReceived() 구현
	//========================================
	public abstract void onContactIdReceived(String contactId);

	private class ContactReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits delivery to this action; if the extra is absent,
			// onContactIdReceived gets null.
			if (intent.getAction().equals(EventNames.contactChangeProfile)) {
				String contactId = intent.getStringExtra("contactId");
				onContactIdReceived(contactId);
			}
		}
	}
	
	@Override
	public void startActivity(Intent intent) {
		boolean performed = false;
		String errorMessage = null;

		if (intent.getType() != null) {

			if (intent.getType().equals("video/*")) {
				performed = true;
				errorMessage = getString(R.string.video_player_not_found);
			}
			else if (intent.getType().equals("image/*")) {
				performed = true;
				errorMessage = getString(R.string.image_viewer_not_found);
			}
		}

		if (performed) {
			try {
				super.startActivity(intent);
			}
			catch (ActivityNotFoundException e) {
				// A missing viewer or player shows a short toast instead of letting the exception
				// propagate.
				MessageDispatcher.showToast(errorMessage, Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		}
		else {
			super.startActivity(intent);
		}
	}

	public void startActivityForResultWithAnimation(Intent intent, int requestCode, boolean animation) {
		super.startActivityForResult(intent, requestCode);
		if (animation) {
			// overridePendingTransition has to follow the start call to apply to this transition.
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
	}

	public void finishWithTransition(boolean animation) {
		DebugLog.info("activity_lifecycle", getClass().getSimpleName() + " finish");
		super.finish();

		if (animation) {
			// Called after finish, so the right-side animation replaces the default exit
			// transition.
			overridePendingTransition(R.anim.rightin, R.anim.rightout);
		}
	}

	/**
	 * OnCreateOptionsMenu - 메뉴가 최초로 실행될 때 호출
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return menuHelper.prepare(menu);
	}

	/**
	 * OnPrepareOptionsMenu - 메뉴가 계속 실행될 때 호출
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the menu from showing when no popup helper exists.
		if (menuHelper == null) {
			return false;
		}
		menuHelper.setActivity(this);
		return menuHelper.loadMenu(menu);
	}

	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
		if (menuHelper != null) {
			// The popup is toggled after the framework's own handling of the call.
			menuHelper.toggle();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open popup, and only otherwise falls through to normal back
		// handling.
		if (menuHelper != null && menuHelper.isShowing()) {
			menuHelper.hide();
		}
		else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (menuHelper != null) {
				// The menu key toggles the popup, and the event is reported as handled because ret
				// starts as true.
				menuHelper.toggle();
			}
			else {
				ret = super.onKeyUp(keyCode, event);
			}
			break;
		default:
			ret = super.onKeyUp(keyCode, event);
			break;
		}

		return ret;
	}
}

/*
 * Base activity that ties each subclass into the app's launch, lock and option-menu handling.
 * Creation starts the launch task if none is pending, registers a receiver that forwards
 * contact-profile changes to the subclass, and pushes the activity onto the activity stack.
 * Destruction removes it from the stack, unregisters the receiver and schedules a delayed lock. On
 * resume it either shows a non-cancelable forced-upgrade dialog, guarded against duplicates, or
 * applies the lock, and onPause dismisses that dialog. The shared option-menu popup handles the
 * menu key, back presses and options-menu calls.
 */
package kr.co.rensafen.hug.ui;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Toast;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.RensaFen;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ActivityStack;
import kr.co.rensafen.client.controller.LockManager;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.setting.OptionMenuPopup;

public abstract class LockedFragmentActivity extends FragmentActivity {
	private boolean pendingFlag = false;

	/**
	 * Shared popup taken from its singleton in onCreate. onPrepareOptionsMenu binds it to this
	 * activity, and onDestroy unbinds it again.
	 */
	private OptionMenuPopup menuController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLog.info("fragment_lifecycle",getClass().getSimpleName()+"에서 onCreate() 호출");

		// The launch task is started only when no launch is pending, so an activity created during
		// a launch does not start a second one.
		if (RensaFen.launchPending == false) {
			RensaFen.startLaunchTask(this);
		}
		
		// The receiver stays registered until onDestroy, which unregisters it and clears both
		// fields.
		contactReceiver = new ContactReceiver();
		receiverFilter = new IntentFilter(EventNames.contactChangeProfile);
		registerReceiver(contactReceiver, receiverFilter);
		
		super.onCreate(savedInstanceState);
		menuController = OptionMenuPopup.getInstance();
		
		ViewUtils.init(this);
		
		// Paired with ActivityStack.remove in onDestroy.
		ActivityStack.push(this);
	}
	
	@Override
	protected void onDestroy() {
		DebugLog.info("fragment_lifecycle",getClass().getSimpleName()+"에서 onDestroy() 호출");
		ActivityStack.remove(this);
		super.onDestroy();
		
		// Destruction schedules a delayed lock with the flag true, while onStop does the same with
		// false.
		LockManager.lockDelayed(this, true);
		
		// Both fields are cleared after unregistering, so this null check prevents a second
		// unregister of the same receiver.
		if (contactReceiver != null)
			unregisterReceiver(contactReceiver);
		contactReceiver = null;
		receiverFilter = null;
  
		menuController.setActivity(null);
	}
	
	@Override
	public void onPause(){
		
		DebugLog.info("fragment_lifecycle",getClass().getSimpleName()+"에서 onPause() 호출");
		super.onPause();
		
		// Any upgrade dialog is dismissed when the activity pauses, and dismissal errors are
		// ignored. The flag is then reset so onResume can show a fresh dialog if the upgrade is
		// still required.
		if (dialog != null)
		{
			try{
				dialog.dismiss();
			}catch (Exception e) {
				
			}
			
			upgradeDialogShowing = false;
			dialog = null;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LockManager.lockDelayed(this, false);
	}


	@Override
	public void onResume() {
		DebugLog.info("fragment_lifecycle",getClass().getSimpleName()+"에서 onResume() 호출");
		super.onResume();
		
		// When the server requires an upgrade, the lock is skipped and only the upgrade dialog is
		// shown. Otherwise the lock manager may lock this activity.
		if ( PrefManager.getInstance().isServerUpgradeRequired(this)) 
		{
			showForcedUpgradePopup();	
		}
		else
		{
			LockManager instance = LockManager.getInstance();
			instance.lock(this);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		DebugLog.info("fragment_lifecycle",getClass().getSimpleName()+" onSaveInstanceState");		
		
		//SDK 11 미만에서만 상태를 저장한다.
		if (SessionManager.sdkVersion < 11)
		{
			// From SDK 11 onward super is not called, so nothing is written into outState and no
			// fragment or view state is restored later.
			super.onSaveInstanceState(outState);	
		}
		
	}
		
	@Override
	public void startActivity(Intent intent) {
		String type = intent.getType();
		boolean callSuper = false;
		String msg = null;
		if (type != null) {
			if (type.equals("video/*")) {
				callSuper = true;
				msg = getString(R.string.video_player_not_found);
			} else if (type.equals("image/*")) {
				callSuper = true;
				msg = getString(R.string.image_viewer_not_found);
			}
		}

		if (callSuper) {
			try {
				super.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				MessageDispatcher.showToast(msg, Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		}
		else {
			super.startActivity(intent);	
		}
		

	}
	
	/**
	 * Called from the contact receiver with the contactId extra of each contact-profile broadcast.
	 * The value is null when the extra is absent.
	 */
	public abstract void onContactIdReceived(String contactId);

	
	private ContactReceiver contactReceiver;
	private IntentFilter receiverFilter;
	private class ContactReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			// The receiver's filter admits only this action, so broadcasts delivered through it
			// pass this check.
			if (action.equals(EventNames.contactChangeProfile))
			{
				String contactId = intent.getStringExtra("contactId");
				onContactIdReceived(contactId);
			}
		}
	}
	
	/**
	 * 강제 업그레이드 팝업이 중복으로 노출되지 않도록 하는 플래그
	 */
	boolean upgradeDialogShowing = false;
	/**
	 * Non-null only while an upgrade dialog exists; onPause dismisses it and clears the field.
	 */
	MessageDialog dialog;
		
	
	/**
	 * Builds the dialog at most once per display: the flag stays true until onPause, so repeated
	 * onResume calls while it shows do not stack dialogs. The dialog cannot be cancelled, and its
	 * only button runs LockedExitListener.
	 */
	private void showForcedUpgradePopup(){

		if ( upgradeDialogShowing == false )
		{
			upgradeDialogShowing = true;
			dialog = new MessageDialog ( this  );
			dialog.setCancelable(false);
			dialog.setMessage(R.string.forced_upgrade_popup_desc);
			dialog.setPositiveButton(R.string.button_confirm , new LockedExitListener(this));
			dialog.show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the option popup if it is showing; only otherwise does normal back
		// handling run.
		if (menuController != null && menuController.isShowing()) {
			menuController.hide();
		}
		else {
		super.onBackPressed();
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode,KeyEvent event){
	boolean b;
	// The menu key toggles the popup and reports the event as handled, so the system menu handling
	// in super is skipped.
	if ((keyCode == KeyEvent.KEYCODE_MENU) && (menuController != null)){
		menuController.toggle();
		b= true;
	} else {
		b= super.onKeyUp(keyCode, event);
	}
	return b;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Whether a menu is created is decided by the popup.
		return menuController.prepare( menu);
	}

	@Override
	public boolean onPrepareOptionsMenu (Menu menu)
	{
		boolean b;
		// Returning false when there is no popup tells the framework not to show the menu.
		if ( menuController == null ){
			b= false;
		} else {
			menuController.setActivity(this);
			b = menuController.loadMenu(menu);
		}
		return b;
	}

	@Override
	public void openOptionsMenu(){
		super.openOptionsMenu();
		// Opening the options menu from code also toggles the popup.
		if (menuController != null) menuController.toggle();
	}

}

/*
 * Edits one club member's staff privileges. Startup registers a receiver for privilege-update and
 * master-change events, reads a DataSocialPrivilege and the target number from the intent, and
 * fills five check items. Click handlers are attached only when the member is not the user (isMine
 * false). Each tap flips one flag on the shared privilege object and sends the whole object
 * through SocialTaskQueue.updatePrivilege, then onUpdateResult closes the screen with the new
 * level on success. Kick-out and handover go through message dialogs 301 to 303, and a cancelable
 * wait dialog 300 shows progress. When isMine is true the screen is read-only: check marks are
 * removed, privileges not granted are hidden, and both buttons are hidden.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.Toast;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.DataManager;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.social.ui.dialog.DialogHelper;
import kr.co.rensafen.ui.TitleLayer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class SocialManageStaffActivity extends TTBaseActivity implements OnClickListener {

	/**
	 * These flags mirror the privilege object; togglePrivilege and onUpdateResult read and change
	 * them.
	 */
	boolean canKickout;
	boolean canNotice;
	boolean canTieInfo;
	boolean canDelete;
	boolean canInvite;

	CheckedTextView inviteCheck;
	CheckedTextView kickoutCheck;
	CheckedTextView noticeCheck;
	CheckedTextView tieInfoCheck;
	CheckedTextView deletionCheck;

	private Button kickoutButton;
	private Button handoverButton;

	DataSocialPrivilege privilege;

	Context context = this;

	/**
	 * When true, the member is the user: the screen is read-only and no click handlers are set.
	 */
	private boolean isMine = false;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver privilegeReceiver = new SocialManageStaffReceiver(this);
	/**
	 * Starts as "extra.social.mdn" and may be replaced by "resultPhoneNumber" in readIntentData.
	 */
	String targetMdn = null;
	private DataContact targetContact = null;
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		applyTheme();
		super.onCreate(savedInstanceState);

		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.social_manage_staff);

		IntentFilter pf = new IntentFilter(EventNames.socialManageStaffUpdatePrivilege);
		pf.addAction(EventNames.socialManageStaffChangeMaster);
		registerReceiver(privilegeReceiver, pf);

		initialize();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The base dialog is ignored, so unknown ids return null.
		super.onCreateDialog(id);

		Dialog dialog = null;
		switch (id) {
		// 프로그레스바
		case 300:
			dialog = new WaitDialog(this);
			break;

		case 301:
		case 302:
		case 303:
			dialog = new MessageDialog(this);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		switch (id) {
		case 300:
			WaitDialog waitDialog = (WaitDialog) dialog;
			waitDialog.setCancelable(true);
			waitDialog.setCanceledOnTouchOutside(false);
			waitDialog.setOnCancelListener(new StaffCancelFinisher(this));
			break;
		case 301:
			// If the contact could not be looked up, the "unknown user" string is used as the
			// name.
			String name = targetContact == null ? getString(R.string.unknown_user) : targetContact.getName();
			MessageDialog mdlg = DialogHelper.setRemoveMemberMessage(context, dialog, 0, name);
			mdlg.setPositiveButton(getString(R.string.ok), new StaffRemoveConfirmClick(this, mdlg));
			mdlg.setNegativeButton(getString(R.string.cancel), new StaffDialogDismissClick(this, mdlg));
			break;
		case 302:
			mdlg = (MessageDialog) dialog;
			name = targetContact == null ? getString(R.string.unknown_user) : targetContact.getName();
			mdlg.setMessage(getString(R.string.club_msg_remove_member_result, name));
			mdlg.setPositiveButton(R.string.ok, new StaffConfirmFinishClick(this, mdlg));
			mdlg.setOnCancelListener(new StaffCancelResultFinisher(this));
			break;
		case 303:
			MessageDialog mdialog = (MessageDialog) dialog;
			mdialog.setMessage(R.string.social_transfer_message);
			mdialog.setPositiveButton(R.string.ok, new StaffTransferClick(this, mdialog));
			mdialog.setNegativeButton(R.string.cancel, new StaffDismissClick(this, mdialog));
			break;
		}
	}

	/**
	 * The level is 1 unless kickout, notice, tie info or delete is granted, which gives 5; invite
	 * alone does not raise it. For example, only canInvite gives 1, and canNotice gives 5.
	 */
	void onUpdateResult(boolean success) {
		hideProgress();
		if (success) {
			int privilegelv = 1;
			if (canKickout || canNotice || canTieInfo || canDelete) {
				privilegelv = 5;
			}
			Intent intent = new Intent();
			intent.putExtra("extra.social.lv", privilegelv);
			intent.putExtra("extra.social.mdn", targetMdn);
			setResult(Activity.RESULT_OK, intent);
			finish();

		}
		else {
			Toast.makeText(this, getString(R.string.social_update_privilege_failed_reason_network), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(privilegeReceiver);
		try {
			// Check-item listeners are set only when isMine is false, so they are cleared only
			// then. Buttons are cleared whenever present.
			if (isMine == false) {
				if (inviteCheck != null) {
					inviteCheck.setOnClickListener(null);
				}
				if (kickoutCheck != null) {
					kickoutCheck.setOnClickListener(null);
				}
				if (noticeCheck != null) {
					noticeCheck.setOnClickListener(null);
				}
				if (tieInfoCheck != null) {
					tieInfoCheck.setOnClickListener(null);
				}
				if (deletionCheck != null) {
					deletionCheck.setOnClickListener(null);
				}
			}
			if (kickoutButton != null) {
				kickoutButton.setOnClickListener(null);
			}
			if (handoverButton != null) {
				handoverButton.setOnClickListener(null);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first press event finishes; key repeats fall through to super.
			if (event.getRepeatCount() == 0) {
				finish();
				result = true;
			}
			break;
		}
		return result || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onContactIdReceived(String message) {
	}

	private void initialize() {
		// The intent is read first, because the view setup reads the flags and the title reads
		// privilege.
		readIntentData();
		setupPrivilegeViews();
		setListeners();
	}

	private void readIntentData() {
		Intent intent = getIntent();
		isMine = intent.getBooleanExtra("extra.social.mine", false);
		privilege = (DataSocialPrivilege) intent.getSerializableExtra("extra.social.privilge");

		// Without a privilege object the screen cancels and finishes after a toast.
		if (privilege != null) {
			canInvite = privilege.isInvitation();
			canKickout = privilege.isKickout();
			canNotice = privilege.isNotice();
			canTieInfo = privilege.isTie_info();
			canDelete = privilege.isDeletion();

			targetMdn = intent.getStringExtra("extra.social.mdn");
			if (targetMdn != null) {
				// With no connection or no matching contact, targetContact stays null.
				DataManager conn = SessionManager.getConnection();
				if (conn != null) {
					targetContact = conn.getContactById(targetMdn);
				}
			}

			phoneNumber = intent.getStringExtra("resultPhoneNumber");
			if (phoneNumber != null) {
				DataManager conn = SessionManager.getConnection();
				DataContact contact = (conn == null) ? null : conn.getContactById(phoneNumber);
				// hasError is false only when the contact exists and hasState(64) is true; only
				// then does targetMdn switch to this number. targetContact is not updated.
				boolean hasError = (contact == null) ? true : contact.hasState(64) ? false : true;

				if (hasError == false) {
					targetMdn = phoneNumber;
				}
			}
		}
		else {
			Toast.makeText(context, R.string.social_room_info_privilege_null, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void setupPrivilegeViews() {
		inviteCheck = (CheckedTextView) findViewById(R.id.privilege_invite);
		kickoutCheck = (CheckedTextView) findViewById(R.id.privilege_kickout);
		noticeCheck = (CheckedTextView) findViewById(R.id.privilege_notice);
		tieInfoCheck = (CheckedTextView) findViewById(R.id.privilege_tie_info);
		deletionCheck = (CheckedTextView) findViewById(R.id.privilege_deletion);
		kickoutButton = (Button) findViewById(R.id.btn_moim_kickout);
		handoverButton = (Button) findViewById(R.id.btn_moim_handover);

		setupTitle();

		if (isMine) {
			inviteCheck.setCheckMarkDrawable(0);
			kickoutCheck.setCheckMarkDrawable(0);
			noticeCheck.setCheckMarkDrawable(0);
			tieInfoCheck.setCheckMarkDrawable(0);
			deletionCheck.setCheckMarkDrawable(0);

			if (canInvite == false) {
				inviteCheck.setVisibility(View.GONE);
			}
			if (canKickout == false) {
				kickoutCheck.setVisibility(View.GONE);
			}
			if (canNotice == false) {
				noticeCheck.setVisibility(View.GONE);
			}
			if (canTieInfo == false) {
				tieInfoCheck.setVisibility(View.GONE);
			}
			if (canDelete == false) {
				deletionCheck.setVisibility(View.GONE);
			}

			handoverButton.setVisibility(View.GONE);
			kickoutButton.setVisibility(View.GONE);
		}
		else {
			// For another member, the check states show the privileges received.
			inviteCheck.setChecked(canInvite);
			kickoutCheck.setChecked(canKickout);
			noticeCheck.setChecked(canNotice);
			tieInfoCheck.setChecked(canTieInfo);
			deletionCheck.setChecked(canDelete);
		}
	}

	private void setupTitle() {
		TitleLayer.enableCustomTitle(this, R.layout.g_title);

		TitleLayer titleLayer = new TitleLayer(this);
		titleLayer.bindTitleContainer(this);

		// The title depends on whether the privilege belongs to a master.
		if (privilege != null && privilege.isMaster()) {
			titleLayer.setTitle(getString(R.string.social_master_privilege_setting));
		}
		else {
			titleLayer.setTitle(getString(R.string.social_staff_privilege_setting));
		}

		titleLayer.setButtonL(R.drawable.title_button_back_light);
		titleLayer.setOnActionListener(new StaffTitleLayerListener(this));
	}

	private void setListeners() {
		if (isMine == false) {
			inviteCheck.setOnClickListener(this);
			kickoutCheck.setOnClickListener(this);
			noticeCheck.setOnClickListener(this);
			tieInfoCheck.setOnClickListener(this);
			deletionCheck.setOnClickListener(this);
			handoverButton.setOnClickListener(this);
			kickoutButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (isMine == false) {
			switch (v.getId()) {
			// The ids map to indexes 0 to 4, which match the cases in togglePrivilege.
			case R.id.privilege_invite:
				togglePrivilege(0);
				break;
			case R.id.privilege_kickout:
				togglePrivilege(1);
				break;
			case R.id.privilege_notice:
				togglePrivilege(2);
				break;
			case R.id.privilege_tie_info:
				togglePrivilege(3);
				break;
			case R.id.privilege_deletion:
				togglePrivilege(4);
				break;
			case R.id.btn_moim_handover:
				showDialog(303);
				break;
			case R.id.btn_moim_kickout:
				showDialog(301);
				break;
			}
		}
	}

	/**
	 * The new value is the opposite of the current check state, and the view itself is not toggled
	 * here. For example, a checked invite item sets canInvite false. Progress is shown first; an
	 * unknown type hides it and returns without a request.
	 */
	private void togglePrivilege(int type) {
		showProgress();
		switch (type) {
		case 0:
			canInvite = !inviteCheck.isChecked();
			privilege.setInvitation(canInvite);
			break;
		case 1:
			canKickout = !kickoutCheck.isChecked();
			privilege.setKickout(canKickout);
			break;
		case 2:
			canNotice = !noticeCheck.isChecked();
			privilege.setNotice(canNotice);
			break;
		case 3:
			canTieInfo = !tieInfoCheck.isChecked();
			privilege.setTie_info(canTieInfo);
			break;
		case 4:
			canDelete = !deletionCheck.isChecked();
			privilege.setDeletion(canDelete);
			break;
		default:
			hideProgress();
			return;
		}

		// The whole privilege object is sent with its own room id and targetMdn; the callback
		// receives the toggled type.
		SocialTaskQueue.updatePrivilege(privilege, privilege.getSocialRoomId(), targetMdn, null, new SocialManageStaffPrivilegeCallback(
				this, type));
	}

	/**
	 * Posted to the UI thread, so it can be called from a background callback.
	 */
	final void showProgress() {
		runOnUiThread(new ShowStaffDialogTask(this));

	}

	final void hideProgress() {
		runOnUiThread(new RemoveStaffDialogTask(this));
	}
}

/*
 * Lets the user pick one member of a social room to receive the chief role. onCreate reads the
 * room id, then either closes with a toast or builds the list, and loadUserList fetches members
 * under wait dialog 100. Tapping a row stores the selection in the adapter. Confirm then reads
 * that selection and sends changeChief with a host alarm message for the chosen usn, and
 * TransferResultCallback receives the reply. onDestroy clears the listeners and recycles the
 * adapter.
 */
package kr.co.rensafen.social.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.library.SocialMessageText;
import kr.co.rensafen.social.ui.adapter.TransferListAdapter;
import kr.co.rensafen.social.ui.data.DataSocialUser;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.TitleLayer;
import kr.co.rensafen.ui.setting.TTBaseActivity;

public class SocialTransferActivity extends TTBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	ListView userList;
	TransferListAdapter userAdapter;
	
	private Button confirmButton, cancelButton;
	
	/**
	 * Holds this activity; it is used as the Context when the host alarm message is built.
	 */
	private Context context = this;
	private int socialId = -1;
	private boolean getUserList = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		applyTheme();
		
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, as Android requires for window
		// features; setupTitle then fills the custom title.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.social_transfer);
		
		setupTitle();
		
		Intent data = getIntent();
		socialId = data.getIntExtra("extra.social.id", -1);
		// Without a room id the screen shows a failure toast and closes, so findViews and the user
		// load run only with a valid id.
		if (socialId == -1) {
			Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			getUserList = data.getBooleanExtra("getUserList", false);
			findViews();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Each member is null-checked because an early finish for a missing id leaves the views
		// and the adapter unset.
		if (userList != null) {
			userList.setOnItemClickListener(null);
		}
		
		if (userAdapter != null) {
			userAdapter.recycle();
		}
		
		if (confirmButton != null) {
			confirmButton.setOnClickListener(null);
		}
		if (cancelButton != null) {
			cancelButton.setOnClickListener(null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (userAdapter != null) {
			userAdapter.setSelectedPosition(position);
			userAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == confirmButton) {
			// With an empty list, confirm just closes the screen. With no selection, a negative
			// position, nothing happens.
			if (userAdapter.getCount() < 1) {
				finish();
			} else {
				int selected = userAdapter.getSelectedPosition();
				if (selected >= 0) {
					DataSocialUser user = (DataSocialUser) userList.getItemAtPosition(selected);
					if (user != null) {
						
						// Wait dialog 100 stays up while changeChief runs; its result goes to
						// callback, a TransferResultCallback.
						showDialog(100);
						
						selectedUsn = user.getUsn();
						String content = SocialMessageText.getHostAlarmMessage(context, selectedUsn);
						
						SocialTaskQueue.changeChief(socialId, DataContainer.getMyInfo().getUsn(), selectedUsn, content, callback);
					}
				}
			}
		} else if (v == cancelButton) {
			finish();
		}
	}
	
	String selectedUsn = "";

	ResultCallback callback = new TransferResultCallback(this);

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		case 100:
			dialog = new WaitDialog(this);
			break;
		default:
			break;
		}
		
		return dialog;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		switch (id) {
		case 100:
			WaitDialog waitDialog = (WaitDialog) dialog;
			// Back can cancel the wait dialog but touching outside cannot, and cancelling goes to
			// TransferCancelListener. Because this runs before every showing, it covers both the
			// list load and the confirm.
			waitDialog.setCancelable(true);
			waitDialog.setCanceledOnTouchOutside(false);
			waitDialog.setOnCancelListener(new TransferCancelListener(this));
			break;
		default:
			break;
		}
	}
	
	private void setupTitle() {
		TitleLayer.enableCustomTitle(this, R.layout.g_title);
		TitleLayer layer = new TitleLayer(this);
		layer.bindTitleContainer(this);
		layer.setTitle(getString(R.string.transfer_privilege));
	}
	
	private void findViews() {
		userList = (ListView) findViewById(R.id.userList);
		userAdapter = new TransferListAdapter(getLayoutInflater());
		loadUserList();
		userList.setOnItemClickListener(this);
		
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
		
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
	}
	
	@Override
	public void onContactIdReceived(String account_id) { /* dummy */ }
	
	private void loadUserList() {
		// Shows the wait dialog and fetches the room's members; TransferListCallback receives the
		// list.
		showDialog(100);
		SocialTaskQueue.getUserList(socialId, new TransferListCallback(this));
	}
}

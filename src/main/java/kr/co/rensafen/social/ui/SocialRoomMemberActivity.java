/*
 * Shows the members of a social room in an expandable list and lets the user open profiles, cancel
 * or remove members through numbered dialogs, open staff management and request an invitation.
 * onCreate reads the intent extras and picks one of three startup paths: reload room info from the
 * server, fetch users who have no local contact, or build the list straight away. Request
 * callbacks are built with a reference to this activity, and the shown state lives in this
 * activity's fields and in the shared SocialDataStore friend and pending lists. The broadcast
 * receiver is registered in onResume and unregistered in onPause.
 */
package kr.co.rensafen.social.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.social.controller.SocialLauncher;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.controller.SocialUserLoader;
import kr.co.rensafen.social.ui.adapter.SocialGroupAdapter;
import kr.co.rensafen.social.ui.dialog.DialogHelper;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.social.ui.data.DataSocialUser;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessengerMain;
import kr.co.rensafen.ui.data.DataContact;

public class SocialRoomMemberActivity extends TTBaseActionBarActivity implements
		View.OnClickListener, ExpandableListView.OnChildClickListener, SocialGroupAdapter.UserActionListener {
	
	/**
	 * Alias of the activity itself, used for toasts and the dialog helper.
	 */
	private Context context = this;
	
	ExpandableListView memberListView;
	
	/**
	 * When true, initMemberList fetches the user list from the server before any adapter is built.
	 */
	boolean dirty = false;
	/**
	 * Passed to finishWithAnim on back and home, while finish() itself always animates.
	 */
	boolean animation;
	
	/**
	 * Read from the intent and may be null; a null value with loadUser false ends the activity
	 * with a toast.
	 */
	DataSocialPrivilege privilege;
	
	/**
	 * Holds the activity only through a weak reference, so queued work does not keep a destroyed
	 * activity alive.
	 */
	private MemberHandler handler = new MemberHandler(this);	
	
	private CheckedTextView inviteText;
	
	int socialId;
	
	/**
	 * Defaults to true when the extra is absent; setupAdapter needs it together with allowInvite
	 * or master rights to enable inviting.
	 */
	boolean canInvite = true;
	
	/**
	 * allowInvite is true if the intent says so or the privilege grants invitation.
	 */
	boolean loadUser, allowInvite;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that it is in place when the window
		// content is created.
		setupTheme();
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_social_memberlist);
		setTitle(getString(R.string.social_room_member));
		
		Intent intent = getIntent();
		// The key spelling must match the sender's, and openStaffManager passes the privilege on
		// under the same key.
		privilege = (DataSocialPrivilege) intent.getSerializableExtra("extra.social.privilge");
		dirty = intent.getBooleanExtra("extra.social.dirty", false);
		socialId = intent.getIntExtra("extra.social.id", -1);
		animation = intent.getBooleanExtra("extra.social.u.animation", false);
		this.loadUser = intent.getBooleanExtra("s.f.load.user", false);
		this.allowInvite = intent.getBooleanExtra("s.invite.isAllow", false) || (privilege != null && privilege.isInvitation());
				
		this.canInvite = intent.getBooleanExtra("s.invite.can", true); 
				
		// loadUser wins over everything else, so even a null privilege is fine on this path; the
		// shared lists are emptied before the server request.
		if (loadUser) {
			findViews();
			SocialDataStore.getFriends().clear();
			SocialDataStore.getPendingUsers().clear();
			requestRoomInfo(false);
		} else if (privilege == null) {
			Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
			finish();		
		} else {			
			// If any friend or pending user has no local contact, users are fetched first behind
			// the progress view; otherwise the list is built right away.
			if (hasUnknownUser()) {
				findViews();
				showProgress();
				loadRoomInfo();
			} else {
				initMemberList();
			}
		}
	}
	
	/**
	 * Reloads the privilege for socialId, carrying the invite flag inside ReloadCallback.
	 */
	void loadMembers(boolean invite) {
		this.showProgress();
		
		SocialDataStore.loadPrivilege(socialId, true, new ReloadCallback(this, invite));
	}
	
	/**
	 * Asks for room info using the logged-in user's usn and socialId, with MembershipCallback
	 * receiving the answer.
	 */
	private synchronized void requestRoomInfo(final boolean invite) {
		showProgress();
		
		SocialTaskQueue.getRoomInfo(DataContainer.getMyInfo().getUsn(), socialId, new MembershipCallback(this));
	}
	
	/**
	 * The invite flag travels in RoomMemberCallback; the invite button passes true and request
	 * code 1012 passes false.
	 */
	final void refreshMembers(final boolean invite) {
		showProgress();
		
		SocialTaskQueue.getUserList(socialId, new RoomMemberCallback(this, invite));
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		super.onCreateDialog(id);
		
		// 300: waiting dialog, 301: remove member confirmation, 302: remove member result
		switch(id){
		case 300:
			return new WaitDialog(this);
		case 301:
		case 302:
			return new MessageDialog(this);
		}		
		
		return null;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog);
		
		switch(id){
		case 300:{
			WaitDialog wait = (WaitDialog) dialog;
			// Back can cancel the wait dialog, but a touch outside it cannot;
			// RoomMemberCancelListener handles the cancel.
			wait.setCancelable(true);
			wait.setCanceledOnTouchOutside(false);
			wait.setOnCancelListener(new RoomMemberCancelListener(this));
			
			break;
		}
		case 301: {
			// With null args the dialog falls back to type 0 and the unknown-user name.
			final int dialogType = args != null ? args.getInt("dialogType", 0) : 0;
			final String name = args != null ? args.getString("name") : getString(R.string.unknown_user);
			final MessageDialog msg = DialogHelper.setRemoveMemberMessage(this.context, dialog, dialogType, name);			
			
			// The original args go to the kick listener, so it sees the same name and type the
			// message shows.
			msg.setPositiveButton(getString(R.string.ok), new KickUserClickListener(this, msg, args));
			msg.setNegativeButton(getString(R.string.cancel), new DismissDialogClickListener(this, msg));
			
			break;
		}
		case 302: {
			final int dialogType = args != null ? args.getInt("dialogType", 0) : 0;
			final MessageDialog msg = (MessageDialog) dialog;
			final String name = args != null ? args.getString("name") : getString(R.string.unknown_user);
			
			// Type 0 shows the remove-member result, for example the removed member's name in
			// club_msg_remove_member_result; any other type shows the invite-cancel result.
			msg.setMessage(getString(dialogType == 0 ? R.string.club_msg_remove_member_result : R.string.social_room_info_invite_cancel_result, name));
			msg.setPositiveButton(R.string.button_confirm, new CloseDialogClickListener(this, msg));
			break;
		}
		}
	}
	
	/**
	 * Switches both the enabled state and the left and right icons; inviteText must already have
	 * been looked up by findViews.
	 */
	final void setInviteEnabled(final boolean enabled) {
		if (enabled) {
			inviteText.setEnabled(true);
			inviteText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_club_invite_members, 0, R.drawable.icon_arrow, 0);
		} else {
			inviteText.setEnabled(false);
			inviteText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_club_invitation, 0, R.drawable.btn_membership_country_disable, 0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Only RESULT_OK is handled; cancelled results change nothing.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			// returned from SocialManageStaffActivity
			case 1000:
				// Defaults used when no intent comes back: no user and level 1.
				String mdn = "";
				int level = 1;
				boolean changeMaster = false;
				
				try{
					if(intent != null){
						mdn = intent.getStringExtra("extra.social.mdn");
						level = intent.getIntExtra("extra.social.lv", 1);
						changeMaster = intent.getBooleanExtra("extra.social.change.m", false);
					}
					
					// A master change ends this screen at once with RESULT_OK and skips the level
					// update; the break leaves the switch.
					if(changeMaster){
						setResult(RESULT_OK);
						finish();
						break;
					}
					
					// The level is stored only for a non-empty mdn, and RESULT_OK still tells the
					// caller that membership may have changed.
					if(mdn != null && !mdn.equals(""))
						SocialDataStore.setUserLevel(mdn, level);
					
					setResult(RESULT_OK);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			
			case 1012: {
				refreshMembers(false);
				break;
			}
			// invitation result
			case 5000:
				// Result codes 0 to 3 each map to a toast; -1 and any other value show nothing.
				int result = intent.getIntExtra("result", -1);
				if (result != -1) {
					switch (result) {
						case 0:
							Toast.makeText(SessionManager.getContext(), R.string.invite_social_success, Toast.LENGTH_LONG).show();
							break;
						case 1:
							Toast.makeText(SessionManager.getContext(), SessionManager.getContext().getString(R.string.invite_social_error), Toast.LENGTH_LONG).show();
							break;
						case 2:
							Toast.makeText(SessionManager.getContext(), SessionManager.getContext().getString(R.string.invite_social_error_no_room), Toast.LENGTH_LONG).show();
							break;
						case 3:
							Toast.makeText(SessionManager.getContext(), SessionManager.getContext().getString(R.string.invite_social_error_no_need_invite), Toast.LENGTH_LONG).show();
							break;
						default:
							break;
					}
				}
				break;
			}
		}
	}

	@Override	
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Releases the views under the member layout; errors are only printed, since the
			// activity is being torn down.
			ViewUtils.release(findViewById(R.id.socialMemberLayout));
			if(memberListView != null)
				memberListView.setOnItemClickListener(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with registration in onResume, so broadcasts arrive only while the screen is in
		// the foreground.
		unregisterReceiver(receiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(EventNames.socialRoomMemberListInvalidate);
		filter.addAction(EventNames.socialManageStaffUpdatePrivilege);
		filter.addAction(EventNames.socialDeleteRoomComplete);
		filter.addAction(EventNames.socialManageStaffChangeMaster);
		
		registerReceiver(receiver, filter);
		
		// memberAdapter stays null until setupAdapter runs, so the refresh is skipped before the
		// list exists.
		if (memberAdapter != null) {
			memberAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count means a held back key finishes the screen once, returning the
		// original intent as cancelled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED, getIntent());
			finishWithAnim(animation);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void initMemberList() {
		if (this.dirty) {
			// On this branch views are not looked up here; the refreshed list comes back through
			// RoomRefreshCallback.
			SocialTaskQueue.getUserList(privilege.getSocialRoomId(), new RoomRefreshCallback(this));
		} else {
			findViews();
			setupAdapter();
		}
	}
	
	/**
	 * Inviting is enabled only when canInvite and (allowInvite or master) hold; for example
	 * canInvite true, allowInvite false and master true enables it, while canInvite false disables
	 * it in every case.
	 */
	final void setupAdapter() {
		memberAdapter = new SocialGroupAdapter(this, privilege, this);
		memberAdapter.reload();
		
		if (memberListView != null) {
			memberListView.setAdapter(memberAdapter);
			memberListView.setOnChildClickListener(this);
			memberListView.setItemsCanFocus(false);
			
			setInviteEnabled((canInvite && (allowInvite || (privilege != null && privilege.isMaster()))) ? true : false);
		}
		
		if (inviteText != null) {
			inviteText.setOnClickListener(this);
		}
	}
	
	final void findViews() {
		memberListView = (ExpandableListView) this.findViewById(R.id.memberList);
		inviteText = (CheckedTextView) this.findViewById(R.id.txt_invite);
		progressLayout = (FrameLayout) findViewById(R.id.ct_progress);
		// The invite button starts disabled until setupAdapter decides otherwise.
		setInviteEnabled(false);
	}
	
	/**
	 * Returns true at the first friend, then pending user, with no local contact; empty lists give
	 * false.
	 */
	final boolean hasUnknownUser() {
		for (DataSocialUser user : SocialDataStore.getFriends()) {
			final DataContact contact = SessionManager.getConnection().getContact(user.getUsn());
			if (contact == null) {
				return true;
			}
		}
		
		for (DataSocialUser user : SocialDataStore.getPendingUsers()) {
			final DataContact contact = SessionManager.getConnection().getContact(user.getUsn());
			if (contact == null) {
				return true;
			}
		}
		
		return false;
	}
	
	final void loadRoomInfo() {
		// Reached only when privilege is non-null, so reading its room id cannot fail.
		SocialUserLoader.fetchUsers(privilege.getSocialRoomId(), new RoomInfoCallback(this));
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {
		final DataSocialUser user = memberAdapter.getUser(groupPosition, childPosition);
		if (user != null) {
			onUserClick(user);
		}
		// Always consumes the click, even when no user sits at that position.
		return true;
	}
	
	final void showProgress() {
		// Posting through runOnUiThread lets request callbacks on other threads call this safely.
		runOnUiThread(new ShowMemberProgressTask(this));
	}
	
	final void hideProgress() {
		runOnUiThread(new HideMemberProgressTask(this));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.txt_invite: {
			// The invite button refreshes the member list with invite set, rather than opening an
			// invitation screen directly.
			refreshMembers(true);
			break;
		}
		}
	}
	
	@Override
	public void onPostsUpdated(final String usn) {
		if (memberAdapter != null) {
			// The usn is ignored; the whole adapter is refreshed on the UI thread.
			runOnUiThread(new MemberAdapterRefreshTask(this));
		}
	}
	
	@Override
	public void onUserClick(final DataSocialUser user) {
		SocialLauncher.showProfile(this, user.getUsn(), new ProfileFriendListener(this));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(RESULT_CANCELED, getIntent());
			finishWithAnim(animation);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	public BroadcastReceiver receiver = new MemberReceiver(this);
	/**
	 * Both are set in onCancelClick and read later by openStaffManager and showMemberDialog.
	 */
	DataSocialPrivilege targetPrivilege;
	DataSocialUser selectedUser;
	
	@Override
	public void onCancelClick(final DataSocialUser user) {
		// For the user's own entry, the staff manager opens with the current privilege; for anyone
		// else, that user's privilege is fetched first through UserCallback.
		if (DataContact.isMyUsn(user.getUsn())) {
			selectedUser = user;
			targetPrivilege = privilege;
			this.openStaffManager(true);
			
		} else {
			this.selectedUser = user;
			if (selectedUser != null) {
				SocialTaskQueue.getPrivilege(privilege.getSocialRoomId(), user.usn, new UserCallback(this));
			}
		}
	}
	
	void showMemberDialog(int type) {
		// selectedUser must already be set; a missing contact shows the unknown-user name.
		final DataContact contact = SessionManager.getConnection().getContact(selectedUser.getUsn());
		final String name = contact == null ? getString(R.string.unknown_user) : contact.getName();
		
		final Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putInt("dialogType", type);
		
		// Showing a dialog on a finishing activity is avoided.
		if (!isFinishing()) {
			showDialog(301, bundle);
		}
	}	
	
	final void openStaffManager(final boolean staff) {
		Intent intent = new Intent(this, SocialManageStaffActivity.class);
		intent.putExtra("extra.social.mdn", this.selectedUser.getUsn());
		intent.putExtra("extra.social.privilge", targetPrivilege);
		intent.putExtra("extra.social.mine", staff);
		
		// Request code 1000 is handled in onActivityResult, where a level change or master change
		// is applied.
		startActivityForResult(intent, 1000);
	}
	
	@Override
	public void finish() {
		// Every finish, including the error path in onCreate, goes through the animated finish.
		super.finishWithAnim(true);
	}
	
	@Override
	public void onRetry() {
		// Restores the action bar so that it shows an up arrow and no home icon.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
	}
	
	SocialGroupAdapter memberAdapter;
	
	FrameLayout progressLayout;
	
	/**
	 * runOnUi forwards work only while the activity is still reachable; requestData sends a
	 * message whose what, arg1, arg2 and obj are the action type, request id, total load count and
	 * extra, and it always returns 0.
	 */
	private static class MemberHandler extends Handler implements UiThreadDispatcher {

		final WeakReference<SocialRoomMemberActivity> activityRef;
		
		public MemberHandler(SocialRoomMemberActivity activity) {
			this.activityRef = new WeakReference<SocialRoomMemberActivity>(activity);
		}
		
		@Override
		public void runOnUi(Runnable runnable) {
			SocialRoomMemberActivity activity = this.activityRef.get();
			if (activity != null) {
				activity.runOnUiThread(runnable);
			}
		}
		
		@Override
		public int requestData(int actionType, int requestId, int totalLoadCount, Object extra) {
			SocialRoomMemberActivity activity = this.activityRef.get();
			if (activity != null) {
				this.sendMessage(obtainMessage(actionType, requestId, totalLoadCount, extra));
			}
			return 0;
		}
		
	}
	
}

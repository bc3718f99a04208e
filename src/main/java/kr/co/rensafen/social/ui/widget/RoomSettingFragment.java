/*
 * Settings page for the room in SocialDataStore.currentRoomId. The helper classes in this package
 * read and write its package-private fields (roomId, room, privilege, dirty, loading,
 * openMemberOnLoad) and call back into it. Leaving runs from showLeaveDialog through
 * ExitMoimListener, either to the host picker (9916) or straight to deleteRoomUser. The result
 * comes back through DeleteUserResultListener to onExitResult, and a -10 result may reopen the
 * dialog in transfer mode (101). Privilege reloads go from reloadRoom through requestPrivilege to
 * PrivilegeLoadListener and updateMasterView, and the loading flag decides between a new request
 * and a view refresh.
 */
package kr.co.rensafen.social.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.dialog.TictocDialog;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.TitleLayer;

public class RoomSettingFragment extends SocialMainFragment implements View.OnClickListener
{
	private TitleLayer titleLayer;
	private LinearLayout masterOnlyLayout;

	/**
	 * -1 until loadArguments copies the current room id in onCreate.
	 */
	int roomId = -1;
	/**
	 * Looked up among open rooms only, so it can be null; reloadRoom and the activity-result
	 * branches check for that.
	 */
	DataSocialRoom room;
	DataSocialPrivilege privilege = new DataSocialPrivilege();

	private boolean fromAlarm = false;
	/**
	 * One-shot flag: set from the alarm intent and cleared by PrivilegeLoadListener after its
	 * first use.
	 */
	boolean openMemberOnLoad = false;

	private boolean master = false;
	boolean dirty = true;
	/**
	 * True after a successful privilege load; onFragmentEvent and request 9917 clear it to force a
	 * new request.
	 */
	boolean loading = false;

	private ResultCallback roomInfoListener = new RoomInfoListener(this);
	/**
	 * Shared by both removal paths, the direct one in ExitMoimListener and the one after the host
	 * picker, so every exit ends in onExitResult.
	 */
	ResultCallback deleteUserListener = new DeleteUserResultListener(this);

	public RoomSettingFragment()
	{
	}

	/**
	 * Sets the tab and active fields that the SocialMainFragment base class holds.
	 */
	public RoomSettingFragment(Tab tab, boolean active)
	{
		this.tab = tab;
		this.active = active;
	}

	public static RoomSettingFragment newInstance(Tab tab, boolean active)
	{
		return new RoomSettingFragment(tab, active);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loadArguments();
	}

	private void loadArguments()
	{
		roomId = SocialDataStore.currentRoomId;
		room = SocialDataStore.getOpenRoom(roomId);
		privilege = SocialDataStore.getPrivilege();

		// Reads the hosting activity's intent, so main must already be set when onCreate runs.
		fromAlarm = main.getIntent().getBooleanExtra("extra.social.f.alarm", false);
		openMemberOnLoad = fromAlarm;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflates the page with TicTocMainTheme_Activity whatever theme the hosting activity
		// uses.
		ContextThemeWrapper contextThemeWrapper =
				new ContextThemeWrapper(getActivity(), R.style.TicTocMainTheme_Activity);
		
		// clone the inflater using the ContextThemeWrapper
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
		
		// attachToRoot is false because the fragment manager adds the returned view itself.
		rootView = localInflater.inflate(R.layout.fragment_socialmain_setting, container, false);
		return rootView;
	}

	@Deprecated
	private void refreshOnResume()
	{
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Deprecated
	private void updateRoomInfo()
	{
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refreshOnResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Caches are synced only when the activity is closing, not when it just goes to the
		// background.
		if (main.isFinishing()) {
			SocialApi.getInstance().syncCaches(1);
		}
		
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Clears the activity's pending task once this page has no view.
		main.setPendingTask(null);
	}

	@Override
	public void onFragmentEvent(int actionCode, Bundle bundle)
	{
		// Clears loading so reloadRoom requests the privilege again instead of only refreshing.
		loading = false;
		reloadRoom();
	}

	// 100: confirm leaving the room, 101: ask to transfer the host role first
	void showLeaveDialog(int actionCode)
	{
		FragmentTransaction ft = main.getSupportFragmentManager().beginTransaction();

		switch (actionCode) {

			case 100:
			{
				// Only a host of a room with more than one member gets the host message; a host
				// alone in the room sees the member message.
				int res = R.string.club_exit_msg_err_member;
				if (privilege.isMaster()) {
					if (room.getUserCount() > 1) {
						res = R.string.club_exit_msg_err_host;
					}
				}

				TictocDialog dialog = TictocDialog.newInstance(getString(R.string.exit_moim), getString(res), getString(R.string.ok), getString(R.string.cancel));
				// ExitMoimListener gets 1 or 2 from the dialog and acts on it.
				dialog.setCallback(new ExitMoimListener(this));

				dialog.show(ft, "SocialDialogFragment");
				break;
			}
			case 101: {
				TictocDialog dialog = TictocDialog.newInstance("", getString(R.string.exit_moim_warning_reason_transfer),
						getString(R.string.ok), getString(R.string.cancel));
				// A confirmed transfer opens the host-transfer screen through
				// TransferOwnerListener.
				dialog.setCallback(new TransferOwnerListener(this));

				dialog.show(ft, "SocialDialogFragment");
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any non-OK result, including a cancelled host picker during exit, hides the wait dialog
		// that ExitMoimListener may have shown.
		if (resultCode != Activity.RESULT_OK) {
			main.hideWaitDialog();
			return;
		}

		switch (requestCode) {
			case 1:
				loading = false;
				break;

			case 2:
				if (room != null) {
					onMediaUpdated(room.getMedia());
				}
				MessageDispatcher.showToastRes(R.string.social_room_info_change_success, Toast.LENGTH_SHORT);
				break;

			case 3:
				if (titleLayer != null && room != null) {
					titleLayer.setTitle(room.getRoomName());
				}

				updateRoomInfo();

				MessageDispatcher.showToastRes(R.string.social_room_info_change_success, Toast.LENGTH_SHORT);
				break;

			// a new host was chosen, now leave the room
			case 9916: {
				// The new host is set, so the user can now be removed from the room; the result
				// goes to deleteUserListener.
				SocialTaskQueue.deleteRoomUser(new String[]{ DataContainer.getMyInfo().getUsn() }, DataContainer.getMyInfo().getUsn(), room.getRoomID(), deleteUserListener);
				break;
			}

			// Forces a fresh privilege request and shows the wait dialog until
			// PrivilegeLoadListener hides it.
			case 9917: {
				loading = false;
				main.showWaitDialog();
				reloadRoom();
				break;
			}

			case 9918: {
				// With fewer than two friends left, the master-only views are refreshed.
				if (SocialDataStore.getFriends().size() < 2)
				{
					updateMasterView();
				}
				break;
			}

			default:
				break;
		}
	}

	@Override
	public void onClick(View view)
	{
	}

	private void reloadRoom()
	{
		// With no room loaded, nothing is requested or refreshed.
		if (room != null) {
			if (!loading) {
				requestPrivilege();
			} else {
				main.hideWaitDialog();
				// loading is true here, so the last privilege is kept and only the views are
				// re-applied.
				main.runOnUiThread(new RefreshRoomRunnable(this));
			}
		}

	}

	@Deprecated
	public void onMediaUpdated(String path)
	{
	}

	/**
	 * Does nothing until both the privilege and the master-only layout exist; otherwise it shows
	 * that layout only to the host.
	 */
	final void updateMasterView()
	{
		if(privilege != null && masterOnlyLayout != null) {
			master = privilege.isMaster();
			if (privilege.isMaster()) {
				masterOnlyLayout.setVisibility(View.VISIBLE);
			} else {
				masterOnlyLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called by DeleteUserResultListener: 0 means the user left, and any other code is passed on
	 * with the status and self flag to choose the failure message.
	 */
	void onExitResult(int result, int status, boolean self)
	{
		main.hideWaitDialog();
		if (result == 0) {
			main.runOnUiThread(new ExitRoomRunnable(this));
		} else {
			main.runOnUiThread(new ExitFailureRunnable(this, result, self, status));
		}
	}

	private void requestPrivilege()
	{
		// Needs a non-null room, which reloadRoom checks before calling.
		SocialDataStore.loadPrivilege(room.roomID, true, new PrivilegeLoadListener(this));
	}

	@Override
	public void refreshData()
	{
	}

	@Override
	public void clearData()
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int secondVisibleItemCount)
	{
	}
}

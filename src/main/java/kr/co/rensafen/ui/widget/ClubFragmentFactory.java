/*
 * Shows the user's social rooms (clubs) in a pull-to-refresh list inside a main-screen tab, with
 * an invitation notification bar and a banner header. onCreateView inflates the layout and runs
 * initialize2, which finds the views, wires the click and refresh listeners and attaches the
 * adapter. onResume starts a room load unless skipNextRefresh is set, refreshes the alarm state in
 * MessengerMain, updates the invitation bar and handles any pending URI left in
 * SocialDataStore.myUsn. The loading and initialLoad flags are shared by loadRoomsIfLoggedIn and
 * refresh type 2: loading blocks a second submit while one is pending, and initialLoad tracks
 * whether the progress view still has to be hidden. Room-exit dialogs and their results are sent
 * back to the UI thread through runOnUiThread.
 */
package kr.co.rensafen.ui.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.ScreenMetrics;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.SocialAlarmListActivity;
import kr.co.rensafen.social.ui.SocialCreateRoomActivity;
import kr.co.rensafen.social.ui.adapter.SocialRoomAdapter;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.dialog.DialogHelper;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.MessengerMain;

/**
 * Implements RoomListener so the adapter can report header and room clicks back to this fragment.
 */
public class ClubFragmentFactory extends FragmentMain implements SocialRoomAdapter.RoomListener {

	RelativeLayout notificationLayout;
	TextView notificationText;
	private Button closeButton;
	private ListView listView;
	private SocialRoomAdapter adapter;
	RelativeLayout headerLayout, bannerLayout;
	private TextView bannerTitle, bannerDesc;

	private View progressView;

	long startTime;
	long endTime;
	boolean timing = false;

	/**
	 * Set when a room load is submitted; while true, loadRoomsIfLoggedIn submits nothing new.
	 */
	boolean loading = false;
	/**
	 * initialLoad is true while the progress view is meant to be visible; refresh type 2 fades it
	 * out and clears the flag.
	 */
	private boolean initialLoad = true, initialized = false;
	boolean needsRefresh = false;
	private Handler handler = new SocialRoomHandler(this);

	/**
	 * Static, so it applies to the next onResume of any instance; onResume always clears it after
	 * checking it.
	 */
	private static boolean skipNextRefresh = false;

	/**
	 * Read by SocialRoomHandler to get the user count of the room being left, so it must be set
	 * before that handler gets a success message.
	 */
	static DataSocialRoom currentRoom = null;
	
	ResultCallback controllerListener = new IntentActionCallback(this);

	public ClubFragmentFactory() {
		super();
	}

	public ClubFragmentFactory(Tab tab) {
		super();
		this.tab = tab;
	}

	public static ClubFragmentFactory newInstance(Tab tab) {
		return new ClubFragmentFactory(tab);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(false);
		// initialize2 must run before contentView is returned, because the later callbacks use the
		// views it looks up without null checks.
		contentView = inflater.inflate(R.layout.attach_mainpage_tab_social, null);
		initialize2();
		return contentView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	PullToRefreshListView pullList;
	private void initViews() {
		pullList = (PullToRefreshListView)contentView.findViewById(R.id.socialRoomList);
		listView = pullList.getRefreshableView();
		pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setTag("CLUB");

		progressView = contentView.findViewById(R.id.ct_progress);

		notificationLayout = (RelativeLayout) contentView.findViewById(R.id.inc_notification);
		notificationText = (TextView) notificationLayout.findViewById(R.id.txt_inv_notification);
		closeButton = (Button)notificationLayout.findViewById(R.id.btn_close);

		// A blank 30dp footer leaves space below the last room row.
		View emptyView = new View(getActivity());
		listView.addFooterView(emptyView);
		emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(getActivity(), 30)));
	}

	private void initHeader() {
		DebugLog.info("SOCIAL_ROOM", "initControls() ");

		headerLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.social_room_list_header, null);
		bannerLayout = (RelativeLayout) headerLayout.findViewById(R.id.bannerContainer);
		bannerLayout.setOnClickListener(new AccountSetupClickListener(this));
		closeButton.setOnClickListener(new HideBannerClickListener(this));
		notificationLayout.setOnClickListener(new HideBannerRefreshClickListener(this));

		bannerTitle = (TextView) headerLayout.findViewById(R.id.textBannerTitle);
		bannerDesc = (TextView) headerLayout.findViewById(R.id.textBannerDesc);

		adapter = new SocialRoomAdapter(getActivity());
		adapter.setListener(this);
		listView.setAdapter(adapter);
		pullList.setOnRefreshListener(new RefreshListener(this));
	}

	protected void initialize2() {
		DebugLog.info("SOCIAL_ROOM", "initialize() ");
		initialized = true;

		ScreenMetrics.measure(getActivity());
		initViews();
		initHeader();
	}

	@Override
	public void onTabShown() {
		MessengerMain mainActivity = (MessengerMain)getActivity();
		if ( mainActivity != null ) {			
			mainActivity.updateClubAlarm();
		}
		// Refresh type 2 hides the first-load progress when the tab appears; pendingReload is
		// cleared before use, so the banner reload happens once per request.
		onTabArguments(2, null);
		if ( MessengerMain.pendingReload) {
			MessengerMain.pendingReload = false;
			updateInvitationBanner(true);
		}
	}

	@Override
	public void onTabHidden() {
	}

	public void clearAdapter() {
		if ( listView != null ) {
			listView.setAdapter(null);
		}

		if (adapter != null) {
			adapter.releaseAll();
		}
	}

	@Override
	public void onTabArguments(int freshType, Bundle args) {

		DebugLog.info("SOCIAL_ROOM", "refreshList() : freshType - " + freshType);
		switch (freshType) {
		// Type 1 reloads adapter data, 2 ends the first-load progress, 3 refreshes MessengerMain's
		// alarm list, 4 starts a room load; any other value does nothing.
		case 1:
			reloadAdapter();
			break;
		case 2:
			if (initialLoad) {
				if ( getActivity() != null && !getActivity().isFinishing()) {
					// initialLoad is cleared even when the activity is finishing, so the fade-out
					// runs at most once until loadRoomsIfLoggedIn sets the flag again.
					progressView.setVisibility(View.GONE);            	
					progressView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
				}
				initialLoad = false;
			}
			break;
		case 3:
			if ( getActivity() != null && !getActivity().isFinishing()) {
				((MessengerMain)getActivity()).refreshSocialAlarmList();
			}
			break;
		case 4:
			loadRoomsIfLoggedIn();
			break;
		default:
			break;
		}
	}

	final void reloadAdapter() {
		if (adapter != null) {
			adapter.reloadRooms();
			adapter.notifyDataSetChanged();
		}
	}

	private void refreshAdapterLoading() {
		if (adapter != null) {
			adapter.setEditMode(true);
			adapter.notifyDataSetChanged();
		}
	}

	private void openAlarmList(int defaultTab) {
		Intent intent = new Intent(getActivity(), SocialAlarmListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("extra.s.alarm.tab", defaultTab);
		startActivity(intent);
	}

	private void openCreateRoom() {
		Intent intent = new Intent(getActivity(), SocialCreateRoomActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onHeaderClick(View view) {
		// A null view switches the adapter into edit mode; a real header click turns off the
		// recommended-rooms preference and reloads the rooms.
		if (view == null) {
			refreshAdapterLoading();
		} else {
			PrefManager.getInstance().putBoolean(getActivity(), "pref.social.recommended", false);
			reloadAdapter();
		}
	}

	@Override
	public void onRoomClick(DataSocialRoom room) {
	}
	
	@Deprecated
	final void showWithdrawDialog(boolean isMaster) {
		MenuDialog dialog = null;
		dialog = new MenuDialog(getActivity());
	
		dialog.setTitle(R.string.manage_moim);
		LinkedList<String> items = new LinkedList<String>();
		
		items.add(getString(R.string.social_room_withdrawal));

		dialog.setItems(items, new WithdrawalItemListener(this, dialog, isMaster));	
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();

		// A set skipNextRefresh suppresses only this one load.
		if ( !skipNextRefresh ) {
			loadRoomsIfLoggedIn();
		}
		skipNextRefresh = false;

		if ( getActivity() != null && !getActivity().isFinishing()) {
			((MessengerMain)getActivity()).onClubAlarmChanged(false);
			((MessengerMain)getActivity()).refreshSocialAlarmList();
		}

		updateInvitationBanner(false);

		DebugLog.error("test.uri", SocialDataStore.myUsn);
		// The pending URI is cleared before it is handled, so a later onResume does not process it
		// again.
		if ( !TextUtils.isEmpty(SocialDataStore.myUsn) ) {
			final String uri = SocialDataStore.myUsn;
			SocialDataStore.myUsn = "";
			handleSchemeUri(uri);
		}
	}

	public void updateInvitationBanner(boolean reload) {
		// With reload true the banner preference is forced on and the visibility is left as it is;
		// with false, a preference that is off hides the bar and returns before the count request.
		if ( reload ) {
			PrefManager.getInstance().putBoolean(getActivity(), "pref.social.invitation.banner", true);
		} else {
			if (!PrefManager.getInstance().getBoolean2(getActivity(), "pref.social.invitation.banner", false)) {
				notificationLayout.setVisibility(View.INVISIBLE);
				return;
			}
			notificationLayout.setVisibility(View.VISIBLE);
		}

		// Asks for data of type 2 since the stored time, which defaults to 0 when none is saved.
		ControllerDispatcher.submitIntCallback(2,
				PrefManager.getInstance().getInt2(getActivity(), "pref.social.alarm.i.l.time", 0), new UnreadCountCallback(this));
	}

	final void loadRoomsIfLoggedIn() {
		// Without network the load counts as finished: the progress is hidden, both flags are
		// cleared and a running pull-to-refresh is stopped.
		if (!SessionManager.isAvailableToNetwork()) {
			onTabArguments(2, null);
			loading = initialLoad = false;
			if (listView != null && pullList.isRefreshing()) {
				pullList.onRefreshComplete();
			}
		} else if (!loading) {
			loading = true;
			// Open rooms are closed before a new load starts from the latest stored time.
			SocialDataStore.closeAllRooms();
			SocialTaskQueue.loadRooms(SocialDataStore.getLatestTime(), true, new RoomInitCallback(this));

			// If the first-load progress was already hidden and this is not a pull-to-refresh, the
			// progress view is shown again and initialLoad is set so the next type-2 refresh hides
			// it.
			if (!initialLoad && listView != null && !pullList.isRefreshing()) {
				progressView.setVisibility(View.VISIBLE);            	    		
				initialLoad = true;
			}
		}
	}


	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch ( requestCode ) {
		case 5000:
			if (data != null) {
				// A missing extra gives -1 and is ignored; 0 shows a centered success toast, 1 to
				// 3 show long error toasts, and any other code shows nothing.
				int error = data.getIntExtra("result", -1);
				if (error != -1) {
					switch (error) {
					case 0:
						MessengerMain.makeCenteredToast(R.string.invite_social_success).show();						
						break;
					case 1:
						MessageDispatcher.showToast(R.string.invite_social_error, Toast.LENGTH_LONG);
						break;
					case 2:
						MessageDispatcher.showToast(R.string.invite_social_error_no_room, Toast.LENGTH_LONG);
						break;						
					case 3:
						MessageDispatcher.showToast(R.string.invite_social_error_no_need_invite, Toast.LENGTH_LONG);
						break;	
					}	
				}
			}
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu arg0, View arg1, ContextMenu.ContextMenuInfo arg2) {

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		return true;
	}

	final void showRoomActionDialog(boolean isMaster) {
		MessageDialog dialog = new MessageDialog(getActivity());
		// Passes message type 3 for the room master and 0 for other members.
		dialog = DialogHelper.setExitMessage(getActivity(), dialog, isMaster ? 3 : 0);
		dialog.setPositiveButton(R.string.button_confirm, new SocialMemberClickListener(this, isMaster, dialog));
		dialog.setNegativeButton(R.string.button_cancel, new DismissClickListener(this, dialog));

		dialog.show();
	}

	/**
	 * All UI work is posted with runOnUiThread: on result 0 the room with roomId is removed,
	 * otherwise the failure runnable gets the code and the master flag.
	 */
	final void handleResult(int result, boolean isMaster, int roomId) {
		hideProgressInUi();
		if (result == 0) {
			getActivity().runOnUiThread(new RoomDataRemover(this, roomId));
		} else {
			getActivity().runOnUiThread(new ExitFailureRunnable(this, result, isMaster));
		}
	}

	final void showConfirmDialog() {
		MessageDialog dialog = new MessageDialog(getActivity());
		dialog = DialogHelper.setExitReasonMessage(getActivity(), dialog);
		dialog.setPositiveButton(R.string.ok, new TransferClickListener(this, dialog));
		dialog.setNegativeButton(R.string.cancel, new CloseDialogClickListener(this, dialog));
		dialog.show();
	}

	final void runRefresh () {
		// Posts the progress display to the UI thread, so it can be called from a background
		// callback.
		getActivity().runOnUiThread(new ShowProgressRunnable(this));
	}

	private void hideProgressInUi() {
		getActivity().runOnUiThread(new DismissProgressRunnable(this));
	}

	// Extracts the club key from a "moim" scheme URI and looks it up
	public boolean handleSchemeUri(String uri) {
		boolean bResult = true;
		SocialDataStore.myUsn = "";

		try {
			String firstToken = uri.split("//", 2)[1];
			String schemeName = firstToken.split("/", 2)[0];

			// A URI with another scheme name does nothing and still returns true.
			if (schemeName.equals("moim")) {
				// Dialog 2108 is shown before the lookup and removed here on an empty key or on an
				// exception.
				getActivity().showDialog(2108);
				String secondToken = uri.split("//", 2)[1];
				String thirdToken = secondToken.split("/", 3)[1];
				String forthToken = thirdToken.split(":", 2)[1];
				String uniqueToken = forthToken.split("#", 2)[0];

				if ( !TextUtils.isEmpty(uniqueToken) ) {
					SocialTaskQueue.getInvitation(uniqueToken, new InvitationResultCallback(this, uniqueToken));
				} else {
					getActivity().removeDialog(2108);
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
			getActivity().removeDialog(2108);
			bResult = false;
		}

		return bResult;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem Item) {
		// Every item returns true, including ids not handled here.
		switch (Item.getItemId()) {
		case R.id.action_club_alarm:
			openAlarmList(0);
			break;
		case R.id.action_club:
			openCreateRoom();
			break;
		}

		return true;
	}

}

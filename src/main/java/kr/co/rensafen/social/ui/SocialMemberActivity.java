/*
 * Shows a club's member list in one of four modes chosen by the launch extras: event or poll
 * answers, kicking members, handing over the chief role, or the users who liked a post. The screen
 * starts a SocialTaskQueue request and shows a loading layer. Results come back as messages to
 * MemberHandler on the main thread, which rebuilds the adapter through showMembers or showOptions,
 * or removes rows after a kick or a hand-over. Row taps and row-button taps open profiles, mark a
 * row for hand-over, or open confirmation dialogs whose callbacks carry the chosen usn.
 */
package kr.co.rensafen.social.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;

import kr.co.rensafen.R;
import kr.co.rensafen.f.EventLogger;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.DataManager;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.ItemViewBinder;
import kr.co.rensafen.library.ProgressDialogFragment;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialLauncher;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.library.SocialMessageText;
import kr.co.rensafen.social.ui.adapter.SocialMemberAdapter;
import kr.co.rensafen.social.ui.data.DataSocialPostLikeUser;
import kr.co.rensafen.social.ui.data.DataSocialUser;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.social.ui.dialog.TictocDialog;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.NullInstanceLogger;
import kr.co.rensafen.ui.data.DataContact;

public class SocialMemberActivity extends TTBaseActionBarActivity implements AdapterView.OnItemClickListener, ItemViewBinder {

	/**
	 * Static so code outside the instance can post to it; prepareData replaces it with a handler
	 * bound to the newest instance.
	 */
	public static MemberHandler handler;
	ListView memberList;
	SocialMemberAdapter adapter;
	int socialId;
	/**
	 * Mode from "extra.social.m.usage" (default 1): 0 lists event or poll answers as usn strings,
	 * 1 kicks, 2 hands over the chief role, 3 lists post likes; every other mode holds
	 * DataSocialUser rows.
	 */
	int usage;
	/**
	 * In mode 2, the btn_select view of the chosen row, with that row's usn as its tag; null means
	 * nothing is chosen, which keeps the done item disabled.
	 */
	private View selectedView;
	MemberHolder requester;
	ArrayList<DataSocialUser> members;

	private TictocDialog dialog;
	private ProgressDialogFragment progressDialog;

	int selectedPosition;
	boolean exitOnFinish;

	private int purpose;
	private String value;

	private int postId;
	private boolean animation;
	ArrayList<DataSocialPostLikeUser> likeUsers;
	private View emptyView;
	FrameLayout progressLayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_member);

		initialize();
	}

	/** Set a member-list view */
	public void showMembers(ArrayList<DataSocialUser> list) {
		resetView();

		members.clear();
		selectedPosition = -1;
		adapter = new SocialMemberAdapter(this, 3, list, this);
		memberList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/** Set a Entry(like) list */
	public void showOptions(MemberInfo info) {

		resetView();
		((TextView) findViewById(R.id.txt_option)).setText(info.getTitle());
		members.clear();

		ArrayList<String> items = info.getItems();
		selectedPosition = -1;
		adapter = new SocialMemberAdapter(this, items, this);
		adapter.setUsns(items);
		memberList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/* common code */
	private void initialize() {
		prepareData();

		setupViews();
		setupList();
	}

	private void prepareData() {
		// Default result is cancel; only a finished hand-over (message 9917) changes it to
		// RESULT_OK.
		setResult(RESULT_CANCELED);

		members = new ArrayList<DataSocialUser>();
		Intent intent = getIntent();
		// Missing ids fall back to -1, a missing mode to 1 (kick) and a missing purpose to 0.
		socialId = intent.getIntExtra("extra.social.id", -1);
		postId = intent.getIntExtra("extra.social.id.post", -1);
		usage = intent.getIntExtra("extra.social.m.usage", 1);
		purpose = intent.getIntExtra("extra.social.purpose", 0);
		animation = intent.getBooleanExtra("extra.social.u.animation", false);
		value = intent.getStringExtra("extra.social.value");
		exitOnFinish = intent.getBooleanExtra("extra.social.f.exit", false);
		// The handler must exist before MemberHolder, which keeps a reference to it.
		handler = new MemberHandler(this);
		requester = new MemberHolder(handler);
		SocialDataStore.getOpenRoom(socialId);
		likeUsers = new ArrayList<DataSocialPostLikeUser>();

	}

	private void setupViews() {
		emptyView = (View) findViewById(R.id.ly_empty);
		((ImageView) emptyView.findViewById(R.id.img)).setImageResource(R.drawable.icon_empty_clubmembers);
		((TextView) emptyView.findViewById(R.id.txt1)).setText(R.string.club_msg_cannot_out);
		((TextView) emptyView.findViewById(R.id.txt1)).setTypeface(null,Typeface.NORMAL);
		((TextView) emptyView.findViewById(R.id.txt2)).setVisibility(View.GONE);
		String title = "";
		// In mode 0 the title depends on value: "Y" gives the join list, "N" the decline list, and
		// any other value the poll count title.
		switch (usage) {
		case 0:
			if (value.equals("Y"))
				title = getString(R.string.club_str_event_join_member);
			else if (value.equals("N"))
				title = getString(R.string.club_str_event_decline_member);
			else
				title = getString(R.string.club_str_poll_member_count);
			break;
		case 1:
			title = getString(R.string.title_club_member_kick);
			break;
		case 2:
			title = getString(R.string.title_club_member_delegation);
			break;
		case 3:
			findViewById(R.id.ct_option).setVisibility(View.GONE);
			title = getString(R.string.club_str_like_member);
			break;
		default:
			break;
		}
		// The ct_option header is hidden for "Y" and "N" answer lists and shown for other
		// non-empty values; an empty value leaves it as the layout or mode 3 set it.
		if (!TextUtils.isEmpty(value) && (value.equals("Y") || value.equals("N"))) {
			findViewById(R.id.ct_option).setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(value)) {
			findViewById(R.id.ct_option).setVisibility(View.VISIBLE);
		}
		setTitle(title);
		memberList = (ListView) findViewById(R.id.lv_social_member);
		progressLayer = (FrameLayout) findViewById(R.id.ct_progress);
	}

	private void setupList() {
		// The loading layer goes up before the request; resetView, run by showMembers and
		// showOptions, takes it down once data arrives.
		showLoading();
		memberList.setOnItemClickListener(this);
		// Modes 1 and 2 load the full user list, mode 3 loads likes starting with lastId -1 after
		// clearing earlier likes, and mode 0 loads event members filtered by value.
		switch (usage) {
		case 1:
		case 2:
			loadMemberList();
			break;
		case 3:
			if (likeUsers != null && likeUsers.size() > 0) {
				likeUsers.clear();
			}
			loadLikes(-1);
			break;
		case 0:
			loadLikeList();
			break;
		default:
			break;
		}
	}

	private void showLoading() {
		runOnUiThread(new MemberFadeInTask(this));
	}

	final void resetView() {
		runOnUiThread(new MemberFadeOutTask(this));
	}

	private void loadLikes(int lastId) {
		SocialTaskQueue.getLikePeopleList(socialId, postId, 300, lastId,
				new PostLikeUsersResponse(this));
	}

	private void loadLikeList() {
		SocialTaskQueue.getEventMembers(socialId, postId, value, new MemberMessageResponse(this));
	}

	private void loadMemberList() {
		SocialTaskQueue.getUserList(socialId, new MemberDataResponse(this));
	}

	/**
	 * On show, the empty layout is made visible before its fade-in starts; on hide, the fade-out
	 * starts and the layout is then set to GONE, and the list takes the opposite visibility in
	 * both cases.
	 */
	private void toggleEmptyView(boolean show) {
		if (show) {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.startAnimation(anim);
			memberList.setVisibility(View.GONE);
		} else {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.abc_fade_out);
			emptyView.startAnimation(anim);
			emptyView.setVisibility(View.GONE);
			memberList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// Mode 0 rows are usn strings; an empty usn opens nothing.
		if (usage == 0) {
			String usn = (String) adapter.getItem(position);
			if (!TextUtils.isEmpty(usn)) {
				SocialLauncher.showProfile(this, usn, new MemberProfilePopupListener(this));
			}
		} else if (((DataSocialUser) adapter.getItem(position)).getLevel() != 10) {
			// level 10 members cannot be selected
			DataSocialUser order = (DataSocialUser) adapter.getItem(position);

			if (order != null) {
				// Mode 2 is single choice: the old row is unselected before the new one is marked,
				// so at most one row is selected, and the tag carries the usn to the done action.
				if (usage == 2) {
					if (selectedView != null)
						selectedView.setSelected(false);

					selectedView = view.findViewById(R.id.btn_select);
					selectedView.setTag(order.getUsn());
					selectedView.setSelected(true);
				} else {
					SocialLauncher.showProfile(this, order.getUsn());
					EventLogger.getInstance().logClubAddFriend("club", "post_like_profile", order.getUsn());
				}
				// Only mode 2 ever sets selectedView, so in other modes this leaves the done item
				// disabled.
				setMenuItemEnabled(selectedView != null);
			}
		}
	}

	@Override
	public void bindView(int index, View entry, ViewGroup viewroot) {
		// In mode 0 the contact state is refreshed as each row binds; in other modes a tap on a
		// row's txt_cancel button opens the kick confirmation for that row's user.
		if (usage == 0) {
			String usn = (String) adapter.getItem(index);
			ContactStateHelper.refreshContact(SessionManager.getConnection().getContactById(usn));
			adapter.notifyDataSetChanged();
		} else {
			final DataSocialUser item = (DataSocialUser) adapter.getItem(index);
			// A missing row object is logged and the tap is ignored rather than cast further.
			if (item == null) {
				NullInstanceLogger.getInstance().logNullInstance(DataSocialUser.class.getName());
				return;
			}

			switch (entry.getId()) {
			case R.id.txt_cancel:
				showActionDialog("dialog.kick", item.getUsn());
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onPostsUpdated(String targetUsn) {
	}

	/**
	 * Kick dialogs get MemberInviteResponse and hand-over dialogs get MemberRemoveResponse, each
	 * given the target usn; the body falls back to unknown_user when there is no connection, no
	 * contact, or an empty name.
	 */
	private void showActionDialog(String tag, String targetUsn) {
		DataContact order = null;
		if (tag.equals("dialog.kick")) {
			DataManager connection = SessionManager.getConnection();
			if (connection != null)
				order = connection.getContactById(targetUsn);
			dialog = TictocDialog.newInstance(
					getString(R.string.club_str_remove_member),
										  (order == null || TextUtils.isEmpty(order.getName()) ? getString(R.string.unknown_user) : getString(R.string.club_msg_remove_member,
												  order.getName())),
					getString(R.string._confirm), getString(R.string.cancel));
			dialog.setCallback(new MemberInviteResponse(this, targetUsn));
			dialog.show(getSupportFragmentManager(), tag);
		} else if (tag.equals("dialog.delegation")) {
			DataManager connection = SessionManager.getConnection();
			if (connection != null)
				order = connection.getContactById(targetUsn);
			dialog = TictocDialog.newInstance(
					getString(R.string.title_club_member_delegation),
					(order == null || TextUtils.isEmpty(order.getName()) ? getString(R.string.unknown_user) : getString(R.string.club_msg_delegation_dlg_msg,
							order.getName())),
					getString(R.string.button_confirm),

					getString(R.string.button_cancel));

			dialog.setCallback(new MemberRemoveResponse(this, targetUsn));
			dialog.show(getSupportFragmentManager(), tag);
		} else if (tag.equals("dialog.progress")) {
			progressDialog = new ProgressDialogFragment();
			progressDialog.show(getSupportFragmentManager(), tag);
		}
	}

	/**
	 * One-button notice: the negative button is hidden, and the given callback handles the
	 * confirm.
	 */
	private void showSimpleDialog(int resID, ResultCallback listener) {
		dialog = TictocDialog.newInstanceWithSecondaryLabel(getString(resID),
				getString(R.string.button_confirm));
		dialog.setNegativeButtonVisible(false);
		dialog.setCallback(listener);
		dialog.show(getSupportFragmentManager(), "dialog.simple.m");
	}

	@Override
	public void finish() {
		super.finishWithAnim(animation);
	}

	public void setResultCode(int resultCode) {

		setResult(resultCode);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The done item exists only in mode 2 and starts disabled until a row is chosen in
		// onItemClick.
		if (usage == 2) {
			getMenuInflater().inflate(R.menu.menu_common_done, menu);
			menuItem = menu.findItem(R.id.action_done);
			setMenuItemEnabled(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.action_done:
			// Relies on selectedView being set, since the done item is only enabled while it is
			// non-null.
			showActionDialog("dialog.delegation", (String) selectedView.getTag());
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRetry() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	/*---------- Glue layer ----------*/
	public class MemberHolder {
		/**
		 * MemberHolder issues the kick and hand-over requests, and each response object is given
		 * the holder and the target usn.
		 */
		MemberHandler handler;

		public MemberHolder(MemberHandler listener) {
			this.handler = listener;
		}

		public void inviteUsers(int roomId, String title, String targetUsn) {
			// Removes a single user: the usn is wrapped in a one-element array for deleteRoomUser.
			SocialTaskQueue.deleteRoomUser(new String[] { targetUsn }, title, roomId,
					new MemberKickResponse(this, targetUsn));
		}

		public void sendInviteRequest(int roomId, String title, String targetUsn) {
			// The alarm text names the new chief; changeChief moves the role from the signed-in
			// user's usn to targetUsn while the loading layer is shown.
			String message = SocialMessageText.getHostAlarmMessage(SocialMemberActivity.this, targetUsn);
			showLoading();
			SocialTaskQueue.changeChief(roomId, DataContainer.getMyInfo().getUsn(), targetUsn, message,
					new MemberDelegationResponse(this, targetUsn));
		}
	}

	/*---------- Custom classes ----------*/
	static class MemberHandler extends Handler implements UiThreadDispatcher {

		/**
		 * Built on the main looper, so handleMessage can touch the activity's views directly.
		 */
		private SocialMemberActivity activity;

		public MemberHandler(SocialMemberActivity host) {
			super(Looper.getMainLooper());
			activity = host;
		}

		@Override
		public int requestData(int type, int roomId, int opType, Object param) {

			return 0;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9915:
				if (msg.obj != null) {
					// Message 9915 carries per-usn delete results; the adapter drops those rows
					// and the empty layout replaces the list when none remain.
					Hashtable<String, SocialJsonParser.DeleteResult> result = (Hashtable<String, SocialJsonParser.DeleteResult>) msg.obj;

					if (result == null) {
						MessageDispatcher.showToastRes(R.string.error_network_please_wait, Toast.LENGTH_SHORT);
						break;
					}

					activity.adapter.removeMembers(result);
					activity.adapter.notifyDataSetChanged();
					if (activity.adapter.getCount() < 1) {
						activity.findViewById(R.id.ly_empty).setVisibility(
								View.VISIBLE);
						activity.memberList.setVisibility(View.GONE);
					}
				}

				break;

			case 9917:
				if (msg.obj != null) {
					int index = -1;
					// Message 9917 carries the usn of the new chief; it is found by a linear
					// search of members and removed, and the selection and the done item are
					// reset.
					for (int i = 0; i < activity.members.size(); i++) {
						if (activity.members.get(i).getUsn().equals((String) msg.obj)) {
							index = i;
							break;
						}
					}

					if (index >= 0) {
						activity.members.remove(index);
						activity.selectedView = null;
						activity.setMenuItemEnabled(false);
					}
					// A hand-over done: the settings reload the club's rights once the user is back there.
					activity.setResultCode(RESULT_OK);
					activity.adapter.notifyDataSetChanged();
					// For example, with one member left and that member removed, getCount() is 0,
					// so the empty layout fades in and the list is hidden.
					boolean empty = activity.adapter.getCount() < 1 ? true : false;

					activity.toggleEmptyView(empty);
				}
				break;
			// 2131 carries a MemberInfo for the answer list; 2141 carries a DataSocialUser list
			// for the member list.
			case 2131:
				MemberInfo info = (MemberInfo) msg.obj;
				activity.showOptions(info);
				break;
			case 2141: {
				activity.showMembers((ArrayList<DataSocialUser>) msg.obj);
				break;
			}
			default:
				break;
			}
		}

		@Override
		public void runOnUi(Runnable task) {
			
		}
	}

	/**
	 * Holds what the answer list shows; the constructor's first argument becomes the header title,
	 * and message is stored without a getter here.
	 */
	static public class MemberInfo {
		String title, message;
		ArrayList<String> items;

		public MemberInfo(String error, String message, ArrayList<String> list) {
			super();
			this.title = error;
			this.message = message;
			this.items = list;
		}

		public String getTitle() {
			return title;
		}

		public ArrayList<String> getItems() {
			return items;
		}
	}
}

/*
 * Builds the add-friend screen: a list whose header holds the ID-search row, a paged row of invite
 * channels and a recommended-contacts section, with the recommended contacts as the list items.
 * onCreate finds the views, then registers click listeners, then builds both adapters, and each
 * step dereferences fields the one before it assigned. The invite row offers fixed entries plus
 * one per chat app found among the handlers of plain-text ACTION_SEND, whose components are kept
 * in package-visible fields. Tapping a contact opens a profile popup, and phone numbers returned
 * with request code 100 are sent to the server behind the wait dialog with id 1000.
 */
package kr.co.rensafen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.hug.ui.ViewPagerIndicator;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.ui.adapter.ContactRecommendAdapter;
import kr.co.rensafen.ui.adapter.InvitationPagerAdapter;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;
import kr.co.rensafen.ui.widget.ContactPickerView;

/**
 * 친구추가 메뉴 UI클래스
 */
public class AddFriendActivity extends TTBaseActionBarActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView recommendedList;
	ContactRecommendAdapter contactAdapter;
	private View headerView;
	View emptyView;
	private Button emptyButton;
	private LinearLayout searchIdLayout;
	LinearLayout recommendedLayout;
	private ViewPager invitePager;
	private ViewPagerIndicator pageIndicator;
	private InvitationPagerAdapter inviteAdapter;
	private ArrayList<Integer> inviteItems;

	int selectedIndex = -1;

	/**
	 * Why the recommended list is empty; the empty-view button opens account management for 4096
	 * and 16384 (AddFriendModeClickListener). Nothing in this version sets it.
	 */
	int mode = 0;

	/**
	 * 빈 리스트 버튼 클릭 이벤트 리스너
	 */
	private View.OnClickListener emptyClickListener = new AddFriendModeClickListener(this);

	private ContactPickerView.RightButtonListener contactPickListener = new ContactPickListener(this);
	/**
	 * Each of these four components stays null unless setupInviteList finds a matching plain-text
	 * ACTION_SEND activity; a non-null value is what adds that app's entry to the invite row.
	 */
	ComponentName whatsappComponent = null;
	ComponentName kakaoTalkComponent = null;
	private ComponentName lineComponent = null;
	ComponentName facebookComponent = null;

	/**
	 * 초대 목록 클릭 이벤트 리스너
	 */
	private View.OnClickListener invitePagerClickListener = new InviteShareClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_friend);
		// Sets the stored new-fan count to 0 each time the screen is created.
		DataContainer.setNewMyFanCount(0);
		// Must run first: it assigns recommendedList, headerView, searchIdLayout,
		// recommendedLayout, invitePager and pageIndicator, which the next two calls dereference.
		onLoginRequested();
		onLogoutRequested();
		setupInviteList();
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
			// Id 1000 is the id onActivityResult passes to sendInviteMessage, so the wait dialog
			// shown while phone numbers are sent is created here.
			case 1000 :
				dialog = new WaitDialog(this);
				break;
			default :
				dialog = super.onCreateDialog(id, args);
				break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dlg, final Bundle args) {
		super.onPrepareDialog(id, dlg, args);
	}

	@Override
	public void onStart() {
		// The analytics session is opened here and closed in onStop.
		AnalyticsTracker.getInstance().startSession(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		AnalyticsTracker.getInstance().endSession(this);
		super.onStop();
	}

	@Override
	public void onResume() {
		AnalyticsTracker.getInstance().trackView("Invite Friends");
		super.onResume();
		// a fan added on the ID search, opened from here, leaves the recommended list
		onPostsUpdated(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 화면의 뷰를 찾아 초기화한다.
	 */
	private void onLoginRequested() {
		// The header is inflated without a parent; setupInviteList attaches it to the list later.
		this.headerView = getLayoutInflater().inflate(R.layout.header_add_friend, null);
		this.recommendedList = (ListView)this.findViewById(R.id.listRecommended);
		this.emptyView = getLayoutInflater().inflate(R.layout.view_list_empty, null);
		this.emptyButton = (Button) this.emptyView.findViewById(R.id.buttonEmpty);
		this.emptyButton.setOnClickListener(this.emptyClickListener);

		// These four views sit inside the header, not the activity layout, so they are looked up
		// on headerView.
		this.searchIdLayout = (LinearLayout)this.headerView.findViewById(R.id.layout_search_id);
		this.recommendedLayout = (LinearLayout)this.headerView.findViewById(R.id.layoutRecommenedFriends);
		this.invitePager = (ViewPager)this.headerView.findViewById(R.id.pager_invite_friend);
		this.pageIndicator = (ViewPagerIndicator)this.headerView.findViewById(R.id.page_indicator_invitation);
	}

	/**
	 * 리스트와 아이디 검색 영역에 클릭 리스너를 등록한다.
	 */
	private void onLogoutRequested() {
		// The activity handles both itself, through onItemClick and onClick.
		this.recommendedList.setOnItemClickListener(this);
		this.searchIdLayout.setOnClickListener(this);
	}

	/**
	 * 초대할 수 있는 목록을 표시해주는 리스트를 설정한다.
	 * 각 채팅 클라이언트의 설치 유무를 판단해서 목록에 표시해준다.(whatsapp, kakaotalk, line, facebook)
	 */
	private void setupInviteList() {
		// The recommended adapter is built over a new, empty list.
		LinkedList<DataContact> list = new LinkedList<DataContact>();
		this.contactAdapter = new ContactRecommendAdapter(this, list);
		this.contactAdapter.setListener(this.contactPickListener);
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// 텍스트 공유를 받을 수 있는 앱 목록을 가져온다.
		List<ResolveInfo> activityList = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
		// WhatsApp is matched by a substring of the process name, the others by exact package
		// name; if one app exposes several matching activities, the last one in the query result
		// fills the field.
		for (final ResolveInfo app : activityList) {
			// Whatsapp
			if (app.activityInfo.processName.contains("whatsapp")) {
				this.whatsappComponent = new ComponentName(app.activityInfo.packageName, app.activityInfo.name);
			}
			// Kakaotalk
			else if (app.activityInfo.packageName.equals("com.kakao.talk")) {
				this.kakaoTalkComponent = new ComponentName(app.activityInfo.packageName, app.activityInfo.name);
			}
			// Line
			else if (app.activityInfo.packageName.equals("jp.naver.line.android")) {
				this.lineComponent = new ComponentName(app.activityInfo.packageName, app.activityInfo.name);
			}
			// facebook
			else if (app.activityInfo.packageName.equals("com.facebook.orca")) {
				this.facebookComponent = new ComponentName(app.activityInfo.packageName, app.activityInfo.name);
			}
		}
		// Row order is message, email, then Facebook, WhatsApp, KakaoTalk and LINE where found,
		// then other apps, so it holds 3 to 7 entries; with only KakaoTalk installed it is
		// message, email, kakaotalk, other apps.
		this.inviteItems = new ArrayList<Integer>();
		this.inviteItems.add(R.string.message_for_invite);
		this.inviteItems.add(R.string.email);
		if (this.facebookComponent != null) {
			this.inviteItems.add(R.string.facebook);
		}
		if (this.whatsappComponent != null) {
			this.inviteItems.add(R.string.whatsapp);
		}
		if (this.kakaoTalkComponent != null) {
			this.inviteItems.add(R.string.kakaotalk);
		}
		if (this.lineComponent != null) {
			this.inviteItems.add(R.string.lineapp);
		}
		this.inviteItems.add(R.string.invite_by_other_apps);
		// The invite link comes from the server (InviteLinkTask stores it where LinkHelper.getInviteLink
		// reads it), so each entry hands the user's own link to the chosen app.
		SocialTaskQueue.getInviteLink(0, new ResultCallback() {
			@Override
			public void onResult(int requestCode, Object result, Object extra) {
			}
		}, null);
		// The adapter is attached before the indicator is bound to the pager, and the indicator is
		// refreshed last, once the adapter holds every entry.
		this.inviteAdapter = new InvitationPagerAdapter(AddFriendActivity.this, this.inviteItems);
		this.invitePager.setAdapter(this.inviteAdapter);
		this.pageIndicator.setViewPager(this.invitePager);
		this.inviteAdapter.setItemClickListener(this.invitePagerClickListener);
		this.inviteAdapter.notifyDataSetChanged();
		this.pageIndicator.refreshIndicators();

		// The header is added before setAdapter because on older Android versions ListView refuses
		// addHeaderView once an adapter is set.
		this.recommendedList.addHeaderView(this.headerView);
		this.recommendedList.setAdapter(this.contactAdapter);
		this.contactAdapter.notifyDataSetChanged();
		// The recommended section header is hidden while the adapter reports no items and shown
		// otherwise; addFriend repeats this check after each change.
		if (this.contactAdapter.getCount() > 0) {
			this.recommendedLayout.setVisibility(View.VISIBLE);
		} else {
			this.recommendedLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPostsUpdated(final String changedKey) {
		// changedKey is ignored; any update just redraws the recommended list.
		this.contactAdapter.notifyDataSetChanged();
	}

	// UI EVENTS
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			// 아이디 검색
			case R.id.layout_search_id :
				// Only the ID-search row is handled; other clicks do nothing.
				startActivity(new Intent(this, SearchUserIdActivity.class));
				break;
			default :
				break;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 100 :
				// Only a successful result for request code 100 sends, passing its "phoneNumbers"
				// string extra unchanged with dialog id 1000.
				if (resultCode == RESULT_OK) {
					sendInviteMessage(this, data.getStringExtra("phoneNumbers"), 1000);
				}
				break;
			default :
				break;
		}
	}

	/**
	 * 대화상자를 띄우고 통신모듈에 요청한다.
	 */
	public static void fetchInviteLink(final Activity ctx, final int dialogId, final int clipboard) {
		// showDialog builds the dialog through ctx's onCreateDialog on first use, so ctx must
		// handle dialogId; the callback receives the same id plus the clipboard value.
		ctx.showDialog(dialogId, null);
		SocialTaskQueue.checkProfileInvitation(new InviteResultCallback(ctx, clipboard, dialogId));
	}

	/**
	 * 대화상자를 띄우고 전화번호 목록으로 통신모듈에 요청한다.
	 */
	public static void sendInviteMessage(final Activity ctx, final String phones, final int dialogId) {
		ctx.showDialog(dialogId, null);
		// The activity and dialog id go to DismissDialogCallback alongside the phone string.
		SocialTaskQueue.addFriends(phones, new DismissDialogCallback(ctx, dialogId));
	}

	/**
	 * 친구를 추가하고 추천 목록을 갱신한다.
	 */
	protected void addFriend(final DataContact contact) {
		// After the contact's state is refreshed, the list is redrawn and the section visibility
		// is recomputed against the new item count.
		ContactStateHelper.refreshContact(contact);
		Toast.makeText(this, getString(R.string.adding_toast_message, contact.getName()), Toast.LENGTH_SHORT).show();
		if (this.contactAdapter != null) {
			this.contactAdapter.notifyDataSetChanged();
			if (this.contactAdapter.getCount() > 0) {
				this.recommendedLayout.setVisibility(View.VISIBLE);
			} else {
				this.recommendedLayout.setVisibility(View.GONE);
			}
		}
		// Logged under the friends label with a duration of 0.
		AnalyticsTracker.getInstance().trackTimedEvent(StatLabels.FriendsLabel, "Add",
				StatLabels.AddedFriendsViaAddFriendsEvent, 0L);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		if (this.contactAdapter != null) {
			// One is subtracted when the list has any header, so a tap at list position 3 reads
			// adapter item 2.
			int _position = position;
			if (this.recommendedList.getHeaderViewsCount() > 0) {
				_position--;
			}
			DataContact contact = (DataContact) this.contactAdapter.getItem(_position);
			// Only a non-null item opens the profile popup; AddFriendContactListener is built with
			// this activity.
			if (contact != null) {
				ProfilePopupDialog.show(this, contact, new AddFriendContactListener(this));
			}
		}
	}

	@Override
	public void onRetry() {
		// Shows the up arrow and sets the screen title.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(false);
		this.setTitle(R.string.friend_addition);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			// Home closes the screen and falls into default; every item, handled or not, is
			// reported as consumed by returning true.
			case android.R.id.home :
				finish();
			default :
				break;
		}
		return true;
	}

}

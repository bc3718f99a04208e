/*
 * Runs the screen for inviting members to one club: a two-tab pager with a tab strip, a list
 * adapter, a Facebook UI lifecycle helper, and an options menu that changes with the current tab
 * and mode. Startup reads the intent extras (club id, create, host and animation flags, and the
 * current and waiting number lists), builds the pager and adapter, then sets up the action bar.
 * Numbers picked on another screen come back through onActivityResult and are sent with this club
 * id to SocialTaskQueue.addRoomUsers. In create mode, back and skip open SocialMain for the club
 * and leaving goes through finishWithRequest; otherwise the screen closes with a cancelled result
 * and an animated finish. updateMemberCount keeps the member count and invite flag that decide
 * which menu action is shown and whether it is enabled.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.facebook.UiLifecycleHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.hug.ui.AnimatedFragment;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.network.InvitationApi;
import kr.co.rensafen.social.ui.adapter.InvitationAdapter;
import kr.co.rensafen.social.ui.adapter.InviteTabPagerAdapter;
import kr.co.rensafen.social.ui.data.AppInfo;
import kr.co.rensafen.social.ui.dialog.InvitationDialog;
import kr.co.rensafen.social.ui.widget.SocialInviteFragment;
import kr.co.rensafen.sticker.image.StickerSettings;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.SocialMain;
import kr.co.rensafen.ui.tabslide.PagerSlidingTabStrip;
import kr.co.rensafen.ui.widget.ViewPagerSwipeLock;

public class SocialInviteActivity extends TTBaseActionBarActivity implements OnClickListener {
	private ViewPagerSwipeLock pager;
	private PagerSlidingTabStrip tabStrip;
	/**
	 * Package-private; the invite action uses it to find the fragment on the current page.
	 */
	InviteTabPagerAdapter pagerAdapter;

	private InvitationApi.InvitationResult inviteRequest;

	private UiLifecycleHelper facebookHelper;

	private InvitationDialog inviteDialog;

	/**
	 * Last count given to updateMemberCount; outside create mode it decides whether the invite
	 * action is enabled.
	 */
	private int memberCount;
	private int clubId = 0;
	private ArrayList<String> currentFilterList;
	private ArrayList<String> waitingFilterList;

	private ArrayList<AppInfo> inviteList = new ArrayList<AppInfo>();
	private InvitationAdapter inviteAdapter;

	/**
	 * Set from "extra.social.f.create"; it switches how finish, back, home, skip and the menu
	 * behave.
	 */
	boolean createMode = false;
	private boolean hostMode;
	private boolean useAnimation;

	/**
	 * Changed only in create mode; on the first tab it chooses between the invite action and the
	 * skip action.
	 */
	private boolean canInvite = false;

	/**
	 * Holds the current list followed by the waiting list; addAll appends, so a number in both
	 * lists appears twice.
	 */
	private ArrayList<String> inviteeNumbers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the window and the inflated layout use it.
		setupTheme();
		super.onCreate(savedInstanceState);

		// The helper is created with a null callback; it is given each lifecycle step below and
		// every activity result.
		facebookHelper = new UiLifecycleHelper(this, null);
		facebookHelper.onCreate(savedInstanceState);

		setContentView(R.layout.activity_social_invite);
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		facebookHelper.onDestroy();

		// Adapter holders are released and the list is cleared so they do not outlive the
		// activity.
		if (inviteAdapter != null) {
			inviteAdapter.releaseHolders();
		}

		if (inviteList != null) {
			inviteList.clear();
		}
	}

	private void initData() {
		// Extras are read first: the pager adapter needs clubId, createMode and both filter lists,
		// and onRetry reads createMode.
		readIntentExtras();
		// Passing 0 shows the title with an empty subtitle, because only positive counts are
		// displayed.
		setTitle(0);
		setupViews();
		onRetry();
	}

	private void readIntentExtras() {
		initState();

		clubId = getIntent().getIntExtra("extra.social.id", 0);
		createMode = getIntent().getBooleanExtra("extra.social.f.create", false);
		hostMode = getIntent().getBooleanExtra("extra.social.is.host", false);

		Serializable Currentobj = getIntent().getSerializableExtra(
				"s.filter.list.current");
		Serializable Waitingobj = getIntent().getSerializableExtra(
				"s.filter.list.waiting");

		useAnimation = getIntent().getBooleanExtra("extra.social.u.animation", false);

		// Each cast expects an ArrayList<String>. An absent extra gives null, and the null checks
		// below skip it.
		currentFilterList = (ArrayList<String>) Currentobj;
		waitingFilterList = (ArrayList<String>) Waitingobj;

		if (currentFilterList != null) {
			inviteeNumbers.addAll(currentFilterList);
		}

		if (waitingFilterList != null) {
			inviteeNumbers.addAll(waitingFilterList);
		}

		inviteRequest = InvitationApi.getInstance().new InvitationResult(clubId);

		getPackageManager();
	}

	private void initState() {
	}

	private void setupViews() {

		pager = (ViewPagerSwipeLock) findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab);

		tabStrip.setAllCaps(false);
		tabStrip.setTabStyle(9011);
		tabStrip.setShouldExpand(true);

		// The adapter receives the club id, the mode and both filter lists, so readIntentExtras
		// must run first; either list may be null.
		pagerAdapter = new InviteTabPagerAdapter(getSupportFragmentManager(), SocialInviteActivity.this, clubId, createMode, currentFilterList, waitingFilterList);
		pager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(pager);

		inviteAdapter = new InvitationAdapter(this, inviteList);

		tabStrip.setOnPageChangeListener(new SocialInvitePageChangeListener(this));
		tabStrip.setCurrentTab(0);
	}

	@Override
	public void setTitle(int nof) {
		// For example, nof 3 gives the subtitle "3", and 0 or a negative value gives "".
		super.setTitleWithSubtitle(getString(R.string.club_title_invite_member), (nof > 0) ? String.valueOf(nof) : "");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
		case 200:
			d = new WaitDialog(this, 7000);
			break;
		case 300:
			d = new MessageDialog(this);
			break;
		default:
			d = super.onCreateDialog(id);
			break;
		}
		return d;
	}
	
	public boolean isHost() {
		return hostMode;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 200:
			WaitDialog waitDialog = (WaitDialog) dialog;
			waitDialog.setCancelable(true);
			waitDialog.setCanceledOnTouchOutside(false);
			waitDialog.setOnCancelListener(new SocialInviteCancelListener(this));
			break;
		case 300:
			MessageDialog mdlg = (MessageDialog) dialog;
			mdlg.setMessage(R.string.need_facebook_account);
			mdlg.setPositiveButton(R.string._confirm, new SocialInviteFacebookClickListener(this));
			mdlg.setNegativeButton(R.string.cancel, new SocialInviteDismissClickListener(this));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Facebook helper sees every result first, whatever the request code.
		facebookHelper.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request codes 100 and 101 are handled alike, and both carry the chosen numbers under
			// "usnList".
			case 100:
			case 101:
				ArrayList numbers = data != null ? (ArrayList) data
						.getSerializableExtra("usnList") : null;
				// A missing or empty list shows a failure toast, and no request is sent.
				if (numbers == null || numbers.isEmpty() == true) {
					MessageDispatcher.showToast(getString(R.string.request_failed), Toast.LENGTH_SHORT);
					break;
				}

				// addRoomUsers takes a list of clubs; here it holds only this club.
				List<Integer> clubIds = new ArrayList<Integer>();
				clubIds.add(clubId);

				SocialTaskQueue.addRoomUsers(numbers, clubIds, new SocialInviteResultCallback(this));

				break;
			}
		}
		else {
			// On any non-OK result, create mode leaves the screen, and the result code is passed
			// back to the caller.
			if (createMode) {
				finish();
			}

			setResult(resultCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		facebookHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		facebookHelper.onPause();
	}

	@Override
	public void finish() {
		// In create mode the screen closes with request code 1823; otherwise it uses the animated
		// finish.
		if (createMode) {
			super.finishWithRequest(1823);
		}
		else {
			super.finishWithAnim(true);
		}
	}

	@Override
	public void onPostsUpdated(String text) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root:
			inviteDialog.dismiss();
			break;
		case R.id.btn_copy:
			String invitationLink = inviteDialog.getLink();
			// The flag chooses between the ClipData clipboard API and the older text
			// ClipboardManager. Both paths copy the same link, show the same toast and dismiss the
			// dialog.
			if (StickerSettings.supportsClipData) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("invitation", invitationLink);
				clipboard.setPrimaryClip(clip);
			}
			else {
				android.text.ClipboardManager clipboardA = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardA.setText(invitationLink);
			}
			MessageDispatcher.showToastRes(R.string.club_invitation_dlg_copy_msg, Toast.LENGTH_SHORT);
			inviteDialog.dismiss();
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every prepare, so it is cleared first to avoid stacking items.
		menu.clear();
		// 생성 모드가 아니면 두 번째 탭에서는 메뉴를 표시하지 않는다
		if (pager.getCurrentItem() == 1 && createMode == false) {
			return true;
		}

		// In create mode the invite action appears only when canInvite is set and the first tab is
		// showing; in every other case skip appears. For example, canInvite false on tab 0 gives
		// skip.
		if (createMode) {
			if (canInvite) {
				if (pager.getCurrentItem() == 0) {
					getMenuInflater().inflate(R.menu.menu_club_invite, menu);
					menuItem = menu.findItem(R.id.action_club_invite);
					setMenuEnabled(true);
				}
				else {
					getMenuInflater().inflate(R.menu.menu_common_skip, menu);
					menuItem = menu.findItem(R.id.action_common_skip);
					setMenuEnabled(true);
				}
			}
			else {
				getMenuInflater().inflate(R.menu.menu_common_skip, menu);
				menuItem = menu.findItem(R.id.action_common_skip);
				setMenuEnabled(true);
			}
		}
		else {
			// Outside create mode, only the first tab gets the invite action, and it is enabled
			// only when memberCount > 0.
			if (pager.getCurrentItem() == 0) {
				getMenuInflater().inflate(R.menu.menu_club_invite, menu);
				menuItem = menu.findItem(R.id.action_club_invite);
				setMenuEnabled(memberCount > 0);
			}
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Outside create mode, without animation, home cancels and finishes without animation.
		// With animation it falls through to super. In create mode home is consumed and does
		// nothing.
		case android.R.id.home:
			if (createMode == false) {
				if (useAnimation) {
				}
				else {
					setResult(Activity.RESULT_CANCELED);
					finishWithAnim(false);
					return true;
				}
			}
			else {
				return true;
			}
			break;
		case R.id.action_club_invite:
			// The press is passed to the current page's fragment only when it is a
			// SocialInviteFragment.
			AnimatedFragment f = pagerAdapter.getFragmentAt(pager.getCurrentItem());
			if (f instanceof SocialInviteFragment) {
				((SocialInviteFragment) f).onOptionsItemSelected(item);
			}
			break;
		case R.id.action_common_skip:
			// Skip opens SocialMain for this club and returns RESULT_OK with the same intent.
			Intent intent = new Intent(this, SocialMain.class);
			intent.putExtra("extra.social.id", clubId);
			startActivity(intent);
			setResult(Activity.RESULT_OK, intent);
			if (createMode) {
				finish();
			}
			else {
				finishWithAnim(true);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * For example, count 2 in create mode sets canInvite and rebuilds the menu, so skip becomes
	 * invite. Outside create mode, canInvite stays unchanged and only the enabled state is
	 * updated.
	 */
	public void updateMemberCount(int count) {
		boolean enabled = count > 0;

		memberCount = count;

		if (enabled && createMode) {
			canInvite = true;
		}
		else if (enabled == false && createMode) {
			canInvite = false;
		}

		setMenuEnabled(enabled);
		if (createMode) {
			supportInvalidateOptionsMenu();
		}
	}

	@Override
	public void onRetry() {
		// Home-as-up appears only outside create mode, which matches the home handling in
		// onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(createMode == false);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In create mode, back does the same as skip; otherwise it cancels and finishes with
			// the animation flag. In both cases the key still reaches super.
			if (createMode) {

				Intent intent = new Intent(this, SocialMain.class);
				intent.putExtra("extra.social.id", clubId);
				startActivity(intent);
				setResult(Activity.RESULT_OK, intent);

				finish();
			}
			else {
				setResult(Activity.RESULT_CANCELED);
				finishWithAnim(useAnimation);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}

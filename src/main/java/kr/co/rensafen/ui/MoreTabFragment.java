/*
 * Builds and refreshes the "more" tab. It shows the user's own name, status, phone, ID and
 * picture, plus a notice badge and buttons that open settings, notices, the box, click-to-chat
 * settings, profile editing, or a chat with oneself. onCreateView inflates the layout and runs
 * setupViews, which loads my info, binds the views and wires the listeners; that last step also
 * fills the profile and the badge. The picture comes from the bitmap cache, either directly or
 * through ProfileImageTask, and always reaches the image view through ProfileHandler.
 */
package kr.co.rensafen.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.social.ui.UiThreadDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.filebox.TictocBoxActivity;
import kr.co.rensafen.ui.setting.ClickToChatSettingActivity;
import kr.co.rensafen.ui.setting.ProfileEditActivity;
import kr.co.rensafen.ui.setting.ProfileInputActivity;
import kr.co.rensafen.ui.setting.TicTocAnnounceActivity;
import kr.co.rensafen.ui.widget.FragmentMain;

public class MoreTabFragment extends FragmentMain implements View.OnClickListener {
	/**
	 * A snapshot of my contact data from DataContainer, refreshed by loadMyInfo; bindViews fills
	 * the name and status only when it is not null.
	 */
	DataContact myInfo;

	/**
	 * Bound to the main looper and shared with ProfileImageTask, which posts bitmaps into it.
	 */
	ProfileHandler profileHandler = new ProfileHandler();
	/**
	 * Package-private so the toggle listeners and refresher runnables in this package can reach
	 * them.
	 */
	TextView nameView, commentView, phoneView;

	private View noticeButton,
			settingButton, ticTocBoxButton, clickToTicTocButton;
	private TextView badgeView;
	private ImageView profileImageView;

	private Button sendToMeButton;
	private Button editButton;
	private View showPhoneButton;
	private View showCommentButton;

	TextView idView;
	private View showIdButton;
	/**
	 * Records which look IdToggleListener last gave idView; it starts false.
	 */
	boolean idExpanded = false;

	/**
	 * Empty constructor for re-creation by the framework; an instance made this way has no tab
	 * set.
	 */
	public MoreTabFragment() {
	};

	public MoreTabFragment(Tab tab) {
		this.tab = tab;
	}

	public static MoreTabFragment newInstance(Tab tab) {
		return new MoreTabFragment(tab);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(false);
		// With a null parent, the layout's root attributes that need a container are not applied.
		contentView = inflater.inflate(R.layout.fragment_main_more, null);
		setupViews();
		return contentView;
	}

	/**
	 * 초기화 작업
	 */
	public void setupViews() {
		// Order matters: bindViews reads myInfo, and setClickListeners fills the profile into
		// views that must already be bound.
		loadMyInfo();
		bindViews();
		setClickListeners();
	}

	private void loadMyInfo() {
		myInfo = DataContainer.getMyInfo();
	}

	/**
	 * 레이아웃 잡기위해 참조를 모을 곳
	 */
	private void bindViews() {
		nameView = (TextView) contentView.findViewById(R.id.txt_name);
		commentView = (TextView) contentView.findViewById(R.id.txt_comment);
		phoneView = (TextView) contentView.findViewById(R.id.txt_phone);
		idView = (TextView) contentView.findViewById(R.id.txt_id);
		profileImageView = (ImageView) contentView.findViewById(R.id.img_profile);

		noticeButton = contentView.findViewById(R.id.btn_notice);
		settingButton = contentView.findViewById(R.id.btn_setting);
		ticTocBoxButton = contentView.findViewById(R.id.btn_tictocbox);
		clickToTicTocButton = contentView.findViewById(R.id.btn_clicktotictoc);

		// Hidden by default and shown only when the upper-cased country code equals NL.
		clickToTicTocButton.setVisibility(View.GONE);
		if (RegionManager.getInstance().getMyCountryCode().toUpperCase().equals("NL")) {
			clickToTicTocButton.setVisibility(View.VISIBLE);
		}

		sendToMeButton = (Button) contentView.findViewById(R.id.btn_sendtome);
		editButton = (Button) contentView.findViewById(R.id.btn_edit);
		badgeView = (TextView) contentView.findViewById(R.id.txt_badge2);

		// 초기값을 셋팅한다.
		if (myInfo != null) {
			nameView.setText(myInfo.getProfileName());
			commentView.setText(myInfo.getProfileStatusMessage());
		}
		showCommentButton = (TextView) contentView.findViewById(R.id.btn_showcomment);
		showPhoneButton = (TextView) contentView.findViewById(R.id.btn_showphone);
		showIdButton = (TextView) contentView.findViewById(R.id.btn_showid);
		// Each toggle listener holds this fragment and changes the matching view through its
		// package-private field.
		showCommentButton.setOnClickListener(new CommentToggleListener(this));

		showPhoneButton.setOnClickListener(new PhoneToggleListener(this));

		showIdButton.setOnClickListener(new IdToggleListener(this));
	}

	/**
	 * 프로파일 이미지를 로드하고 viewholder task 를 등록한다.
	 */
	public void loadProfileImage() {
		ImageView imageView = profileImageView;
		try {

			if (imageView != null) {
				// A cached bitmap goes straight to profileHandler. Otherwise a ProfileImageTask is
				// handed to the cache loader; its start reads the cache and posts the same
				// message.
				boolean cached = FileManager.getBitmapCache().isLoaded(myInfo.getProfileImageName());
				if (!cached) {

					ProfileImageTask profileTask = new ProfileImageTask(this, null, null, 0, Boolean.FALSE);
					if (myInfo.getProfileImageName().equals("thumbnail_default_80")) {
						// 기본이미지
						contentView.findViewById(R.id.mask).setVisibility(View.INVISIBLE);
					} else {
						// 이미지가 변경된것
						contentView.findViewById(R.id.mask).setVisibility(View.VISIBLE);
					}

					FileManager.getBitmapCache().loadImageByName(myInfo.getProfileImageName(), "", profileTask, 200);
				} else {
					Bitmap bitmap = FileManager.getBitmapCache().get(myInfo.getProfileImageName());
					// what 16 and arg1 103 select the bitmap branch in ProfileHandler, where arg2
					// 200 is read as repCode.
					profileHandler.sendMessage(Message.obtain(profileHandler, 16, 103,
							200, bitmap));
				}
				// Posted so the name and status are reread from DataContainer on the UI thread
				// once this call has returned.
				nameView.post(new NameRefresher(this));
				commentView.post(new StatusRefresher(this));
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed, so the tab still shows, just without a new
			// picture.
			e.printStackTrace();
		}
	}

	private void setClickListeners() {
		profileImageView.setOnClickListener(this);
		sendToMeButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		noticeButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		ticTocBoxButton.setOnClickListener(this);
		clickToTicTocButton.setOnClickListener(this);

		// Besides wiring the listeners, these calls fill the profile fields and the notice badge
		// for the first display.
		updateProfileInfo();
		updateNoticeBadge();
		clearAdminPref();
	}

	@Override
	public void onClick(View v) {
		// The notice branch keeps this default. The other branches set their own code, where -1
		// means start without a result, and the profile picture and send-to-me branches return
		// before launching.
		int requestCode = 1000;
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("callby", "main_hug");

		if (v.getId() == R.id.btn_notice) {
			markNoticeRead();
			intent.setClass(getActivity(), TicTocAnnounceActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("anim", false);

			int lastId = PrefManager.getInstance().getInt(getActivity(), "Notice.lastID", 0);
			PrefManager.getInstance().putInt(getActivity(), "Notice.currID", lastId);
		} else if (v.getId() == R.id.btn_setting) {
			requestCode = 0;

			intent.setClass(getActivity(), HugPreferences.class);
			intent.putExtra("ex.animation", false);
		} else if (v.getId() == R.id.btn_tictocbox) {
			intent.putExtra("mode", 1000);
			intent.setClass(getActivity(), TictocBoxActivity.class);
			intent.putExtra("ex.animation", false);
			requestCode = -1;
		} else if (v.getId() == R.id.btn_clicktotictoc) {
			intent.setClass(getActivity(), ClickToChatSettingActivity.class);
			requestCode = -1;
		} else if (v.getId() == R.id.img_profile) {

			DataContact me = DataContainer.getMyInfo();
			if (me != null) {
				// The viewer opens only for a non-default picture; tapping the default image does
				// nothing.
				if (!me.getProfileImageName().equals("thumbnail_default_80")) {
					Intent inte = new Intent(getActivity(), DynamicImageViewer.class);
					inte.putExtra("fileName", me.getProfileImageName());
					inte.putExtra("isProfile", true);
					inte.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(inte);
				}
			}

			return;
		} else if (v.getId() == R.id.btn_edit) {
			intent.setClass(getActivity(), ProfileEditActivity.class);
			requestCode = 1214;
		} else if (v.getId() == R.id.btn_sendtome) {
			ChatNavigator.getInstance().enterChatRoom(getActivity(), DataContainer.getMyUsn());
			return;
		} else if (v.getId() == R.id.txt_id) {

			// When the country ISO ends in kr and no policy agreement is stored, the terms dialog
			// appears instead of the ID screen. The click ends there, whichever dialog button is
			// pressed later.
			String countryIso = RegionManager.instance.getCountryIso().toLowerCase();

			boolean showLicence = PrefManager.getInstance().getBoolean(getActivity(), "pref.policy.agree", false);
			if (countryIso.endsWith("kr") && !showLicence) {
				MessageDialog messageDialog = new MessageDialog(getActivity());
				messageDialog.setTitle(R.string._agree_licence_2);
				messageDialog.setMessage(R.string._agree_licence_2_popup);
				messageDialog.setLinkMessage(R.string._agree_licence_2_popup_link, true);
				messageDialog.setLinkClickListener(new AnnounceOpenListener(this));
				messageDialog.setPositiveButton(R.string._agree_licence_btn, new AgreeClickListener(this,
						messageDialog));
				messageDialog.setNegativeButton(R.string._agree_licence_next, new CancelClickListener(this,
						messageDialog));
				messageDialog.show();
				return;
			}

			// With code 1210, onActivityResult refreshes the profile after a successful result.
			requestCode = 1210;
			intent.setClass(getActivity(), ProfileInputActivity.class);
			intent.putExtra("mode", 1002);
		} else {
			requestCode = -1;
		}

		// Every branch that reaches this call launches without animation.
		launchActivity(intent, requestCode, false);
	}

	/**
	 * requestCode 가 -1 이 아니면 결과를 받도록 액티비티를 시작한다.
	 *
	 * @param intent
	 * @param requestCode
	 * @param animation
	 */
	public void launchActivity(Intent intent, int requestCode, boolean animation) {
		if (requestCode != -1) {
			startActivityForResultWithAnimation(intent, requestCode, animation);
		} else
			startActivityWithAnimation(intent, animation);
	}

	private void markNoticeRead() {
		// Copying lastID into currID means updateNoticeBadge sees no unread notice until lastID
		// grows again.
		int lastId = PrefManager.getInstance().getInt(getActivity(), "Notice.lastID", 0);

		PrefManager.getInstance().putInt(getActivity(), "Notice.currID", lastId);
		badgeView.setVisibility(View.INVISIBLE);
	}

	private void updateProfileInfo() {
		// Reads from DataContainer directly rather than from myInfo, so the text rows show the
		// current data.
		String formatValue = DataContainer.getMyInfo().getDisplayPhoneNumber();
		String statusMessage = DataContainer.getMyInfo().getProfileStatusMessage();
		if (TextUtils.isEmpty(formatValue)) {
			phoneView.setVisibility(View.GONE);
		} else {

			phoneView.setVisibility(View.VISIBLE);
			phoneView.setText(TextUtils.isEmpty(formatValue) ? "" : formatValue);
		}

		// The status text itself comes from the refresher posted in loadProfileImage; here only
		// its visibility changes.
		if (TextUtils.isEmpty(statusMessage)) {
			commentView.setVisibility(View.GONE);
		} else {
			commentView.setVisibility(View.VISIBLE);
		}

		loadProfileImage();

		// 등록된 id가 존재하면 아이디값과 아이디 관련 text처리
		if (!TextUtils.isEmpty(DataContainer.profileId)) {
			// With an ID set, idView loses its click listener, so the txt_id branch of onClick
			// runs only while no ID exists.
			idView.setOnClickListener(null);
			idView.setText(getString(R.string.more_tictoc_id) + " : " + DataContainer.profileId);
			idView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			idView.setTextColor(0xff797c7f);
			idView.setTypeface(null, Typeface.NORMAL);
		} else {
			// 아이디값이 없으면 만들기 항목
			idView.setOnClickListener(this);
			idView.setText(R.string.make_tictoc_id);
			idView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_more_arrow, 0);
			idView.setTextColor(0xff04b2d8);
			idView.setTypeface(null, Typeface.BOLD);
		}

		// Spacing makes up for hidden rows. The phone row gets a 2dp top margin when the status is
		// empty. The ID line gets 9dp when both phone and status are empty, and 1dp otherwise.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) phoneView.getLayoutParams();
		if (TextUtils.isEmpty(statusMessage)) {
			lp.topMargin = ViewUtils.dpToPx(getActivity(), 2);
		} else {
			lp.topMargin = 0;
		}

		lp = (LinearLayout.LayoutParams) idView.getLayoutParams();
		if (TextUtils.isEmpty(formatValue)
				&& TextUtils.isEmpty(statusMessage)) {
			lp.topMargin = ViewUtils.dpToPx(getActivity(), 9);
		} else {
			lp.topMargin = ViewUtils.dpToPx(getActivity(), 1);
		}
	}

	private void updateNoticeBadge() {
		// currID defaults to -1, so the badge shows before any notice has been opened, even if
		// lastID is 0. Example: lastID 5 with currID 3 shows the badge; 5 with 5 hides it.
		int currId = PrefManager.getInstance().getInt(getActivity(), "Notice.currID", -1);
		int lastId = PrefManager.getInstance().getInt(getActivity(), "Notice.lastID", 0);
		if (lastId > currId) {
			badgeView.setVisibility(View.VISIBLE);
		} else if (currId < 0) {
			badgeView.setVisibility(View.VISIBLE);
		} else {
			badgeView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		return false;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; any other result is not passed to super either.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Code 0 comes from the settings button. Codes 1210 and 1214 come from the ID input
			// and profile edit screens, both of which can change the profile.
			case 0:
				clearAdminPref();
				break;
			case 1210:
			case 1214:
				updateProfileInfo();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void clearAdminPref() {
		PrefManager.getInstance().getBoolean(getActivity(), "pref.show.admin", false);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}

	/**
	 * Applies profile bitmaps on the main thread and also serves as a UiThreadDispatcher for this
	 * fragment.
	 */
	class ProfileHandler extends Handler implements UiThreadDispatcher {

		public ProfileHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages with what 16 or 49 go on to the failure check below; any other what returns
			// at once. Only arg1 103 under 16 sets a bitmap, which is also stored as the view's
			// tag.
			switch (msg.what) {
			case 16:
				int repCode = msg.arg2;

				switch (msg.arg1) {
				case 103:
					Bitmap bitmap = (Bitmap) msg.obj;
					if (bitmap != null) {
						if (profileImageView != null) {
							profileImageView.setTag(bitmap);
							if (profileImageView != null) {
								profileImageView.setImageBitmap(bitmap);
							}
						}
					}

					break;
				}

				break;
			case 49:

				break;

			default:
				return;
			}
			// A Boolean obj of true marks a failed request and shows a retry toast; bitmap
			// messages never match this check.
			if (msg.obj instanceof Boolean) {
				boolean bFailed = (Boolean) msg.obj;
				if (bFailed)
					MessageDispatcher.showToast(R.string.connect_failed_please_retry, 0);
			}
		}

		@Override
		public void runOnUi(Runnable run) {
			// Skipped when getActivity returns null, for example while the fragment is detached.
			if (getActivity() != null)
				getActivity().runOnUiThread(run);
		}

		@Override
		public int requestData(int what, int arg1, int arg2, Object object) {
			// Queues the message on this handler and always returns 0.
			sendMessage(obtainMessage(what, arg1, arg2, object));
			return 0;
		}
	}

	@Override
	public void onTabShown() {
		// Refreshes the tab each time it appears but does not reload myInfo, so the picture name
		// still comes from the earlier snapshot.
		updateProfileInfo();
		updateNoticeBadge();
	}

	/** Rereads my profile and the notice badge (MessengerMain.onPostsUpdated on the more tab). */
	public void refresh() {
		loadMyInfo();
		updateProfileInfo();
		updateNoticeBadge();
	}

	@Override
	public void onTabHidden() {

	}

	@Override
	public void onTabArguments(int argCode, Bundle args) {
	}

}

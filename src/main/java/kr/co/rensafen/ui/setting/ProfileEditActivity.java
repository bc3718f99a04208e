/*
 * Shows and edits the signed-in user's own profile: photo, name, status message, phone number,
 * profile ID, and whether that ID can be found by search. onCreate takes the user's contact from
 * DataContainer and wires the views. Each tap then does one of two things: it opens an input or
 * image screen with startActivityForResult, or, for the search toggle, it sends a request through
 * ChatJobQueue and shows a spinner until updateSearchIdState restores the icon. onActivityResult
 * refreshes the matching text and broadcasts EventNames.mainUiControl with item 200. The ID-result
 * receiver and the MDN listener live only between onResume and onPause. The static DataContainer
 * fields profileId, profileIdSearch and hasProfileId are the state shared with the rest of the
 * app.
 */
package kr.co.rensafen.ui.setting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;

import kr.co.rensafen.R;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.ImageEditActivity;
import kr.co.rensafen.ui.account.AccountManageActivity;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.file.ImageLoaderThread;

/**
 * 프로필 수정 View
 *
 * @class ProfileEditActivity
 */
public class ProfileEditActivity extends TTBaseActionBarActivity implements View.OnClickListener {

    /** 프로필 이미지를 수정을 위해서 사용하는 요청 코드 */
    private final int requestCodeProfileImage = 202;
    /** 이름 수정을 위해서 사용하는 요청 코드 */
    private final int requestCodeProfileName = 203;
    /** 상태 메시지 수정을 위해서 사용하는 요청 코드 */
    private final int requestCodeProfileStatus = 204;
    /** 프로필 ID 수정을 위해서 사용하는 요청 코드 */
    private final int requestCodeProfileId = 205;
    /** 휴대폰 번호 수정을 위해서 사용하는 요청 코드 */
    private final int requestCodePhoneNumber = 206;

    /** 프로필 이미지 버튼 */
    PositionedImageView profileImage = null;
    /** 이미지 편집 버튼 */
	TextView editProfileText;
    /** 이름 입력 영역 버튼 */
	private View profileNameLayout;
    /** 이름 영역 텍스트뷰 */
	private TextView profileNameText;
    /** 상태 메시지 입력 영역 버튼 */
	private View profileStatusLayout;
    /** 상태 메시지 영역 텍스트뷰 */
	private TextView profileStatusText;

    /** 전화번호 영역 버튼  */
    private View phoneNumberLayout;
    /** 전화번호 등록 영역 버튼 */
    private View registrationMdnLayout;
    /** 전화번호 텍스트뷰  */
    private TextView phoneNumberText;

    /** 프로필 ID 입력 영역 버튼  */
    private View profileIdLayout;
    /** 프로필 ID 등록 영역 버튼 */
    private View registrationIdLayout;

    /** ID 검색 영역 버튼 */
	private View allowSearchIdLayout;
    /** ID 검색 사용 여부에 따른 이미지 */
    private ImageView allowSearchIdImage;
    /** 프로필 ID 텍스트뷰 */
    private TextView profileIdText;
    private TextView dummyView;
    /** Setting View 위치에 따른 분기 코드 */
    private String callBy;

    /**
     * Set to null the first time a profile ID is shown, so the step in updateProfileIdViews that
     * makes this layout visible and removes its listener runs at most once.
     */
    private View setSearchableLayout;

    /**
     * Snapshot of the name and the trimmed status taken in onCreate; the screen refreshes below
     * read myContact instead.
     */
    private String profileName;
    private String profileStatusMessage;

	/**
	 * Contact returned by DataContainer.getMyInfo(); every text and image refresh on this screen
	 * reads from this object.
	 */
	DataContact myContact;

    /** ID 검색 사용 여부 상태 변경에 따른 대기 창 */
    private ProgressBar progressAllowSearchId = null;
    /** 서비스 약관 동의 여부에 따른 대화상자 */
    MessageDialog licenceDialog = null;
    /** 프로필 ID 사용 여부 요청 결과 처리를 위한 리시버 */
    private BroadcastReceiver profileReceiver = new ProfileEditReceiver(this);

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        // When this is "main_hug", finish() passes false to finishWithAnim; any other value,
        // including null, passes true.
        callBy = getIntent().getStringExtra("callby");

        myContact = DataContainer.getMyInfo();
        profileName = myContact.getName();
		// The status message must be non-null here, because trim() throws a NullPointerException
		// on null.
		profileStatusMessage = myContact.getProfileStatusMessage().trim();
		
        // Runs after myContact is set, because loadProfileImage and updateProfileTexts read it.
        initViews();
    }
    
    /**
     * Entry point used by onResume; it re-renders the ID area from the current DataContainer
     * values.
     */
    final void refreshProfileId() {
        updateProfileIdViews();
    }

    /**
     * 프러필 ID 영역에 대한 내부 변수들을 초기화 한다.
     */
    private void updateProfileIdViews() {
        // profile id가 있을 경우 화면에 표시
        if (!TextUtils.isEmpty(DataContainer.profileId)) {
            // With an ID, this shows it and hides the registration prompt, enables the search
            // toggle, and removes the row's click listener so the ID input cannot be reopened.
            profileIdText.setText(DataContainer.profileId);
            registrationIdLayout.setVisibility(View.GONE);
            allowSearchIdLayout.setEnabled(true);
            if (setSearchableLayout != null) {
                setSearchableLayout.setVisibility(View.VISIBLE);
                setSearchableLayout.setOnClickListener(null);
                setSearchableLayout = null;
            }
            findViewById(R.id.viewNoId).setVisibility(View.GONE);
            profileIdLayout.setOnClickListener(null);
        }
        // profile id가 없을 경우 등록 영역 클릭 허용
        else {
            // With no ID, this shows the no-ID view and the registration prompt, hides the
            // searchable layout, and makes the row open ID input (mode 1002) through onClick.
            findViewById(R.id.viewNoId).setVisibility(View.VISIBLE);
            setSearchableLayout.setVisibility(View.GONE);
            registrationIdLayout.setVisibility(View.VISIBLE);
            profileIdLayout.setOnClickListener(this);
        }
    }

	/** 사용되는 UI 컴포넌트들을 초기화 한다. */
    private void initViews() {
        // profileImage must be found before loadProfileImage, which skips loading while the field
        // is null.
        profileImage = (PositionedImageView) findViewById(R.id.imageViewProfile);
        editProfileText = (TextView) findViewById(R.id.textEditProfile);
        loadProfileImage();

		profileNameLayout = findViewById(R.id.layoutProfileName);
		profileStatusLayout = findViewById(R.id.layoutProfileStatus);
		
		profileNameText = (TextView) findViewById(R.id.txtProfileName);
		profileStatusText = (TextView) findViewById(R.id.txtProfileStatus);

        phoneNumberLayout = findViewById(R.id.layoutPhoneNumber);
        registrationMdnLayout = findViewById(R.id.layoutRegistrationMdn);
        phoneNumberText = (TextView) findViewById(R.id.textPhoneNumber);

        profileIdLayout = findViewById(R.id.layoutProfileId);
        registrationIdLayout = findViewById(R.id.layoutRegistrationId);
        setSearchableLayout = findViewById(R.id.layoutSetSearchable);
        allowSearchIdLayout = findViewById(R.id.layoutAllowSearchId);
        allowSearchIdImage = (ImageView) findViewById(R.id.imageAllowSearchId);
        // The toggle shows as selected only when profileIdSearch is exactly 1; any other value
        // shows it unselected.
        allowSearchIdImage.setSelected(DataContainer.profileIdSearch == 1);
        profileIdText = (TextView) findViewById(R.id.textUserId);
        progressAllowSearchId = (ProgressBar) findViewById(R.id.progressAllowSearchId);

        // The phone and ID rows get their listeners conditionally in updatePhoneNumberViews and
        // updateProfileIdViews, not here.
        profileNameLayout.setOnClickListener(this);
		profileStatusLayout.setOnClickListener(this);
		profileImage.setOnClickListener(this);
        allowSearchIdLayout.setOnClickListener(this);

		updateProfileTexts();

        // Whether the image file is in the cache decides the label here, "edit" or "add photo".
        // The same check in onPrepareDialog decides whether a delete option is offered.
        if (FileManager.existsInCache(myContact.getProfileImageName())) {
			editProfileText.setText(getString(R.string.edit_profile_image));
        } else {
			editProfileText.setText(getString(R.string.account_profile_add_photo));
        }
    }

    /** 프로필 이미지를 불러온다. */
    private void loadProfileImage() {
        if (profileImage != null) {
            // Resets the view's position to 0 before asking ImageLoaderThread to load the
            // contact's image name into it.
            profileImage.setPosition(0);
            ImageLoaderThread.loadPositionedImageFlagged(myContact.getProfileImageName(), profileImage, 200, 0, true);
        }
    }

    /** 사용자의 이름, 상태 메세지와 전화번호 정보를 화면에 표시 한다. */
    void updateProfileTexts() {
        profileNameText.setText(myContact.getName());
        // An empty status leaves whatever text the view already holds.
        if(!TextUtils.isEmpty(myContact.getProfileStatusMessage())) {
			profileStatusText.setText(myContact.getProfileStatusMessage());
		}
        updatePhoneNumberViews();
    }

    /** 등록 된 전화번호 유무에 따라서 화면에 다른 정보를 표시한다. */
    private void updatePhoneNumberViews() {
        // With a display number, the number is shown and the row is not clickable. Without one,
        // the registration prompt is shown and a tap opens AccountManageActivity.
        if(!TextUtils.isEmpty(myContact.getDisplayPhoneNumber())) {
            phoneNumberText.setVisibility(View.VISIBLE);
            registrationMdnLayout.setVisibility(View.GONE);
            phoneNumberLayout.setOnClickListener(null);
            phoneNumberText.setText(myContact.getDisplayPhoneNumber());
        } else {
            phoneNumberText.setVisibility(View.GONE);
            registrationMdnLayout.setVisibility(View.VISIBLE);
            phoneNumberLayout.setOnClickListener(this);
        }
    }

    /**
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int dialogID) {
        // Android creates each managed dialog once per id and caches it; onPrepareDialog runs
        // before every showing. Id 2000 is the image-saving wait, 2001 the photo menu, and 2004
        // the wait shown while onResume checks the user ID. Any other id returns null.
        super.onCreateDialog(dialogID);
        Dialog dialog = null;
        WaitDialog waitDialog = null;
        switch (dialogID) {
            case 2000:
                waitDialog = new WaitDialog(this);
                waitDialog.setMessageRes(R.string.saving_profile_image_please_wait);
                waitDialog.setCancelable(true);
                waitDialog.setCanceledOnTouchOutside(false);
                waitDialog.setOnCancelListener(new CancelAndExitListener(this));
                dialog = waitDialog;
                break;
            case 2001:
                dialog = new MenuDialog(this);
                break;
            case 2004:
                waitDialog = new WaitDialog(this);
                waitDialog.setMessageRes(R.string.please_wait);
                waitDialog.setCancelable(true);
                waitDialog.setCanceledOnTouchOutside(false);
                waitDialog.setOnCancelListener(new FinishOnCancelListener(this));
                dialog = waitDialog;
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
     */
    @Override
    protected void onPrepareDialog(int dialogID, Dialog dialog) {
        super.onPrepareDialog(dialogID, dialog);
        MenuDialog menuDialog;
        switch (dialogID) {
            case 2001:
                // Builds two options, take and choose photo, plus delete only when the cached
                // image exists, so the menu has 2 or 3 entries. It is rebuilt on every show, so
                // the delete entry follows the current cache state.
                LinkedList<String> optionList = new LinkedList<String>();
                optionList.add(getString(R.string.take_photo));
                optionList.add(getString(R.string.choose_photo));
                if (FileManager.existsInCache(myContact.getProfileImageName())) {
                    optionList.add(getString(R.string.delete_photo));
                }
                menuDialog = (MenuDialog) dialog;
                menuDialog.setTitle(getString(R.string.profile_photo));
                menuDialog.setItems(optionList, new PhotoOptionListener(this, menuDialog));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the root profile layout's views before the individual fields are cleared below.
        ViewUtils.releaseView(findViewById(R.id.profileLayout));

        if (dummyView != null) {
            dummyView.setOnClickListener(null);
            dummyView = null;
        }

        if (profileImage != null) {
            profileImage.setOnClickListener(null);
            try {
                // The cast assumes a BitmapDrawable; any other drawable type throws, which is
                // caught here. The finally block still nulls the field.
                if (profileImage.getDrawable() != null) {
                    ((BitmapDrawable) profileImage.getDrawable()).setCallback(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                profileImage = null;
            }
        }

        if (allowSearchIdLayout != null) {
            allowSearchIdLayout.setOnClickListener(null);
            allowSearchIdLayout = null;
        }

        profileReceiver = null;
        System.gc();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageViewProfile:
              // The ISO code is lowercased before the check, so "KR" becomes "kr" and matches. In
              // that region, if "pref.policy.agree" is false, the licence dialog is shown instead
              // of the photo menu. The status and ID rows repeat this check; the name and phone
              // rows do not.
              String countryIso = RegionManager.instance.getCountryIso().toLowerCase();

              boolean agree = PrefManager.getInstance().getBoolean2(this, "pref.policy.agree", false);
              if (countryIso.endsWith("kr") && !agree) {

                 showLicenceDialog();
              } else {

                 showDialog(2001);
              }
				break;
			case R.id.layoutProfileName:
				Intent intent = new Intent(ProfileEditActivity.this, ProfileInputActivity.class);
				intent.putExtra("mode", 1000);
				// Passes the shown name so the input screen can start from it. The mode is 1000
				// for name, 1001 for status and 1002 for ID, and the ID case sends no current
				// text.
				intent.putExtra("currentText", profileNameText.getText());
				startActivityForResultWithAnim(intent, requestCodeProfileName, false);
				break;
			case R.id.layoutProfileStatus:
              String countryIso2 = RegionManager.instance.getCountryIso().toLowerCase();

              boolean agree2 = PrefManager.getInstance().getBoolean2(this, "pref.policy.agree", false);
              if (countryIso2.endsWith("kr") && !agree2) {

                 showLicenceDialog();
              } else {

                 Intent statusIntent = new Intent(ProfileEditActivity.this, ProfileInputActivity.class);
                  statusIntent.putExtra("mode", 1001);
                  statusIntent.putExtra("currentText", profileStatusText.getText());
                  startActivityForResultWithAnim(statusIntent, requestCodeProfileStatus, false);
              }
				break;
            case R.id.layoutPhoneNumber:
                // Plain startActivityForResult, without the animated variant used for the other
                // rows.
                startActivityForResult(new Intent(ProfileEditActivity.this, AccountManageActivity.class), requestCodePhoneNumber);
                break;
            case R.id.layoutProfileId:
                String countryIso3 = RegionManager.instance.getCountryIso().toLowerCase();

                boolean agree3 = PrefManager.getInstance().getBoolean2(this, "pref.policy.agree", false);
                if (countryIso3.endsWith("kr") && !agree3) {

                    showLicenceDialog();
                } else {

                    Intent profileIdIntent = new Intent(ProfileEditActivity.this, ProfileInputActivity.class);
                    profileIdIntent.putExtra("mode", 1002);
                    startActivityForResultWithAnim(profileIdIntent, requestCodeProfileId, false);
                }
                break;
            case R.id.layoutAllowSearchId:
                // Taps are ignored while the spinner is visible, so only one toggle request is in
                // flight. The flag flips the current state: a profileIdSearch of 1 sends "N", and
                // anything else sends "Y".
                if (progressAllowSearchId.getVisibility() != View.VISIBLE) {
                    final String searchText = (DataContainer.profileIdSearch == 1) ? "N" : "Y";
                    ChatJobQueue.searchProfile(DataContainer.profileId, searchText, "U");
                    allowSearchIdImage.setVisibility(View.INVISIBLE);
                    progressAllowSearchId.setVisibility(View.VISIBLE);
                }
                break;
			default:
				break;
		}
	}

    /**
     * 서비스 약관 동의 안내 대화상자를 보이도록 처리한다.
     */
    private void showLicenceDialog() {
        // 기존에 열린 대화상자가 있으면 닫고
        if (licenceDialog != null && licenceDialog.isShowing()) {
            // Dismisses the previous dialog before the field is overwritten, so an earlier
            // instance is not left on screen without a reference.
            licenceDialog.dismiss();
        }

        // 대화상자 새로 등록
        licenceDialog = new MessageDialog(this);

        licenceDialog.setTitle(R.string._agree_licence_2);
        licenceDialog.setMessage(R.string._agree_licence_2_popup);
        licenceDialog.setLinkMessage(R.string._agree_licence_2_popup_link, true);
        licenceDialog.setLinkClickListener(new OpenAnnounceClickListener(this));
        licenceDialog.setPositiveButton(R.string._agree_licence_btn, new ConfirmDismissClickListener(this));
        licenceDialog.setNegativeButton(R.string._agree_licence_next, new DismissClickListener(this));
        licenceDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any OK result marks this screen's own result OK for its caller, whatever the request
            // code.
            setResult(RESULT_OK);

            switch (requestCode) {
                case requestCodeProfileImage:
                    if (data != null) {
                        String[] fileNames = data.getStringArrayExtra("filePaths");
                        // Only the first path is uploaded, and only when "send" is true. The
                        // broadcast below goes out even when data is null.
                        if (data.getExtras().getBoolean("send")) {
							uploadProfileImage(fileNames[0], myContact);
                        }
                    }
					
                    Intent profileImageResultIntent = new Intent(EventNames.mainUiControl);
                    profileImageResultIntent.putExtra("extra.b.item", 200);
                    SessionManager.getContext().sendBroadcast(profileImageResultIntent);
                    break;
                case requestCodeProfileName:
					// The new name is read from myContact, not from the result Intent.
					profileNameText.setText(myContact.getProfileName());
                    Intent profileNameResultIntent = new Intent(EventNames.mainUiControl);
                    profileNameResultIntent.putExtra("extra.b.item", 200);
                    SessionManager.getContext().sendBroadcast(profileNameResultIntent);
                    break;
                case requestCodeProfileStatus:
					profileStatusText.setText(myContact.getProfileStatusMessage());
                    Intent profileStatusResultIntent = new Intent(EventNames.mainUiControl);
                    profileStatusResultIntent.putExtra("extra.b.item", 200);
                    SessionManager.getContext().sendBroadcast(profileStatusResultIntent);
                    break;
                case requestCodeProfileId:
                    // For a profile ID result, this refreshes the ID views and resets the search
                    // icon through onSearchIdToggled(true).
                    onSearchIdToggled(true);
                    break;
                case requestCodePhoneNumber:
                    updatePhoneNumberViews();
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * 프로필 이미지 업로드를 요청한다. 파일명이 없으면 실패 결과를 표시한다.
     *
     * @param fileName
     *            프로필 이미지가 저장된 파일명
     */
    public void uploadProfileImage(String fileName, DataContact myContact) {
    	if (fileName==null) {
    		// A null file name reports failure, which also runs onLogoutRequested to dismiss the
    		// progress UI.
    		showUploadResult(false);
    		return;
		}
        // Progress is shown before the upload is queued; showUploadResult dismisses it when
        // ProfileUpdateCallback reports back.
        onLoginRequested();

        ChatJobQueue.setProfilePhoto(fileName,new ProfileUpdateCallback(this));
    }

    /**
     * 프로필 이미지 업로드 결과 UI를 처리합니다.
     *
     * @param result
     *            업로드 결과
     */
    public void showUploadResult(boolean result) {

        // Dismisses the progress UI first. Because the toast and edit-image work go through
        // runOnUiThread, this method can be called from any thread.
        onLogoutRequested();
        if (result) {
            runOnUiThread(new ShowEditImageRunnable(this));
        } else {
            runOnUiThread(new ProfileImageFailedToast(this));
        }
    }

    final void openImageEditorForProfile() {
        // Both image launchers force a square crop (ratio 1.0) and return under
        // requestCodeProfileImage (202). They differ only in passReqCode, 201 here and 200 below.
        Intent intent = new Intent(ProfileEditActivity.this, ImageEditActivity.class);
        intent.putExtra("from", "profile");
        intent.putExtra("forcedCrop", true);
        intent.putExtra("useRatio", true);
        intent.putExtra("ratio", 1.0f);
        intent.putExtra("passReqCode", 201);
        startActivityForResult(intent, requestCodeProfileImage);
    }

    final void openImageCropForProfile() {
        Intent intent = new Intent(ProfileEditActivity.this, ImageEditActivity.class);
        intent.putExtra("from", "profile");
        intent.putExtra("forcedCrop", true);
        intent.putExtra("useRatio", true);
        intent.putExtra("ratio", 1.0f);
        intent.putExtra("passReqCode", 200);
        startActivityForResult(intent, requestCodeProfileImage);
    }

    final void deleteProfileImage() {
        // Shows progress before queueing the delete; the activity is handed to
        // ProfileUploadCallback.
        onLoginRequested();
        SocialTaskQueue.deleteProfileImg(new ProfileUploadCallback(this));
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

    	AnalyticsTracker.getInstance().trackView(StatLabels.ProfileSettingsScreen);

        // The listener is set here and cleared in onPause, so only the resumed screen receives
        // phone-number changes.
        AccountManager2.setOnMdnChangeListener(new ProfileEditListener(this));

        // 프로필 처리 결과에 대한 리시버 등록
        IntentFilter completeFilter = new IntentFilter(EventNames.processUserIdFinished);
        completeFilter.addAction(EventNames.checkUserIdFinished);
        registerReceiver(profileReceiver, completeFilter);

        // 프로필 ID를 갖지 않았을 경우 로딩창 보이고 요청 전송
        if(DataContainer.hasProfileId == 0) {
            showDialog(2004);
            ChatJobQueue.checkUserId();
        }

        // Renders the ID area right away from the current DataContainer values, even while a check
        // is still pending.
        refreshProfileId();
    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();

        // Clears the listener installed in onResume; the typed null selects the listener-typed
        // parameter.
        AccountManager2.setOnMdnChangeListener((AccountManager2.OnMdnChangeListener) null);

        // 리시버 해제
        unregisterReceiver(profileReceiver);
    }

    /**
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        // Every key, including back, is passed to the superclass unchanged.
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(contextMenu, view, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (super.onContextItemSelected(item)) {
            return true;
        }
        // Reports every context item as handled, whatever the superclass returns.
        return true;
    }

    public void onLoginRequested() {
        // Shows progress on the UI thread. It is paired with onLogoutRequested around the image
        // upload and delete.
        runOnUiThread(new ShowProgressRunnable(this));
    }

    public void onLogoutRequested() {
        runOnUiThread(new DismissProgressRunnable(this));
    }

    /**
     * id 검색 여부 상태 변경에 따른 처리
     *
     * @param allowSearch 처리 성공 여부
     */
    void onSearchIdToggled(boolean allowSearch) {

        // Only success refreshes the ID views. Both paths continue with no message, so a failure
        // shows the generic connection toast.
        if (allowSearch) {
            updateProfileIdViews();
        }

        requestSearchIdChange(allowSearch);
    }

    /**
     * id 검색 여부 상태 변경 결과를 메시지 없이 화면에 반영
     *
     * @param isApproval 처리 성공 여부
     */
    private void requestSearchIdChange(boolean isApproval) {
        updateSearchIdState(isApproval, null, null);
    }

    /**
     * id 검색 여부 상태 변경 결과 처리
     *
     * @param isSuccess  id 검색 여부 변경 성공 true, 실패 false
     * @param profileId  사용자 전역 고유 id
     * @param resultCode 에러 발생시 표시할 메시지
     */
    void updateSearchIdState(boolean isSuccess, String profileId, String resultCode) {
        if (isSuccess) {
            // On success the icon follows the stored profileIdSearch. On failure a toast shows
            // resultCode, or the generic retry text when it is null or empty.
            allowSearchIdImage.setSelected((DataContainer.profileIdSearch == 1) ? true : false);
        } else {
            if(resultCode == null || resultCode.length() == 0) {
                Toast.makeText(this, R.string.connect_failed_please_retry, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, resultCode, Toast.LENGTH_SHORT).show();
            }
        }
        // Both paths restore the icon and hide the spinner, which lets the check in onClick accept
        // the next toggle.
        allowSearchIdImage.setVisibility(View.VISIBLE);
        progressAllowSearchId.setVisibility(View.INVISIBLE);
    }

	@Override
	public void onPostsUpdated(String profileUsn) {
		// Reacts only to updates for the user's own usn. The null checks cover calls that arrive
		// before initViews has run.
		if (DataContainer.getMyUsn().equals(profileUsn)) {
			if (profileNameText!=null) {
				profileNameText.setText(myContact.getName());
			}
			if (profileStatusText!=null) {
				profileStatusText.setText(myContact.getProfileStatusMessage());
			}
			loadProfileImage();
		}
	}

	@Override
	public void finish() {
		// Passes false only when callBy equals "main_hug"; a null callBy passes true.
		super.finishWithAnim(!(callBy != null && callBy.equals("main_hug")));
	}

    @Override
    public void onBackPressed() {
        // Back goes through finish(), so it gets the same animation choice as the home button.
        finish();
    }

	@Override
	protected void onStart() {
		// The analytics session starts before super.onStart and ends after super.onStop.
		AnalyticsTracker.getInstance().startSession(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsTracker.getInstance().endSession(this);
	}

    @Override
    public void onRetry() {
        // Sets up the action bar with an up arrow; that arrow reaches onOptionsItemSelected as
        // android.R.id.home and finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setTitle(R.string.setting_profile);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }
}

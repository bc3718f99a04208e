/*
 * Runs the sign-up and sign-in flow shown before the main messenger screen: a welcome pager, terms
 * agreement, phone registration with an SMS or voice code, email registration and code check,
 * email or Facebook login, password recovery and profile entry. Each screen is a layout or
 * ViewStub created on first use and switched by showStepAnimated, which hides currentScreen before
 * showing and recording the next one. Button handlers send numbered commands with colon-separated
 * payloads through the bound IRemoteService, and the replies come back as Handler messages that
 * ResponseHandler2 routes by their what code to the on...Response methods. Those methods set
 * statusCode, statusFlag and the joinMode-dependent fields and choose the next screen. Once
 * account data arrives it is saved, distributeServer picks a server group, region info and server
 * addresses are fetched one after the other, and InstallTask then registers the account locally
 * and opens MessengerMain.
 */
package kr.co.rensafen.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings.Secure;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.RensaFenApplication;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.facebook.FacebookManager;
import kr.co.rensafen.hug.ui.ViewPagerIndicator;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.AesHexCipher;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.MembershipDialog;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PhoneNumberFormatter;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.push.GcmRegistrar;
import kr.co.rensafen.service.IRemoteService;
import kr.co.rensafen.service.IRemoteServiceCallback;
import kr.co.rensafen.service.InstallService;
import kr.co.rensafen.ui.account.MembershipSelectCountryActivity;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.widget.RoundedImageView;

/**
 * Registered as the click listener of most buttons, so onClick dispatches on the view id. The
 * CompoundButton and AdapterView callbacks it also implements have empty bodies.
 */
@SuppressLint("NewApi")
public class InstallActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener {
	static final String TAG = InstallActivity.class.getSimpleName();

	/**
	 * Ids of the managed dialogs. onCreateDialog builds each one once, and onPrepareDialog refills
	 * it every time it is shown. Both blocked ids read an "argTime" long from the args Bundle and
	 * DIALOG_PROGRESS reads "argMsg", so those three must be shown with a Bundle.
	 */
	private static final int DIALOG_PHONE_API_BLOCKED = 101;
	private static final int DIALOG_PHONE_API_DAYBLOCKED = 102;
	private static final int DIALOG_PROGRESS = 104;
	private static final int DIALOG_PROFILE_CHOICE = 107;
	private static final int DIALOG_CHOOSE_REGISTER = 108;
	private static final int DIALOG_SDCARD_ERROR = 109;

	/**
	 * Screen ids passed to showStep and stored in currentScreen. showStepAnimated and hideStep
	 * both switch on these values, so a new screen needs a case in each.
	 */
	static final int VIEW_WELCOME = 999;
	static final int VIEW_JOIN_MDN_REQUEST = 1001;
	static final int VIEW_JOIN_VERIFY = 1002;
	private static final int VIEW_JOIN_MDN_LICENSE = 1004;
	private static final int VIEW_JOIN_EMAIL = 1007;
	private static final int VIEW_JOIN_EMAIL_VEIFY = 1008;
	private static final int VIEW_JOIN_EMAIL_ADDFRIENDS = 1009;
	private static final int VIEW_JOIN_FACEBOOK = 1010;
	private static final int VIEW_JOIN_VERIFY_OK = 2000;
	private static final int VIEW_JOIN_PROFILE = 2002;
	private static final int VIEW_LOGIN_EMAIL = 3000;
	private static final int VIEW_LOGIN_EMAIL_SEARCH = 3001;
	private static final int VIEW_LOGIN_EMAIL_CHANGE = 3002;
	private static final int VIEW_LOGIN_FACEBOOK = 3003;
	private static final int VIEW_LOGIN_GO_MDN_JOIN = 3005;

	/**
	 * Values of joinMode. The MEMBERSHIP_ ones create an account by phone, email or Facebook, and
	 * EMAIL_LOGIN and FACEBOOK_LOGIN sign in to an existing one. EMAIL_LOGIN also covers the
	 * password recovery screens. The mode decides what onServerConnected sends, how replies
	 * branch, what saveProtocolInfo stores and which analytics label InstallTask records.
	 */
	private static final int MEMBERSHIP_MDN = 10;
	private static final int MEMBERSHIP_EMAIL = 11;
	static final int MEMBERSHIP_FACEBOOK = 12;
	private static final int EMAIL_LOGIN = 13;
	static final int FACEBOOK_LOGIN = 14;

	/**
	 * Default country from RegionManager.findDefaultCountry. When it is null, loadRegionInfo falls
	 * back to a "select country" name and the bare "+" calling code. resetAllFields and the email
	 * screen prefer this value over the current country fields.
	 */
	RegionManager.Country region;

	// request
	RelativeLayout mdnRequestLayout;
	/**
	 * The views of each screen are looked up by its init...View method the first time the screen
	 * is shown, so any of them can still be null before that. The null checks in resetAllFields
	 * and the clear methods rely on this.
	 */
	EditText callingCodeEdit, phoneNumberEdit;
	CheckedTextView countryTextView;
	Button requestButton;
	RelativeLayout requestOrLayout;
	LinearLayout facebookRequestButton;

	// verify
	RelativeLayout mdnVerifyLayout;
	TextView mdnVerifyTextView;
	/**
	 * The four single-character boxes of the SMS code. getAuthCode joins them in order, and
	 * onKeyDown and updateAuthFocus move the focus between them.
	 */
	EditText authEdit1, authEdit2, authEdit3, authEdit4;
	// license
	Button requiredPrivacyButton;
	Button optionalPrivacyButton;
	// email request
	LinearLayout joinEmailLayout;
	CheckedTextView emailCountryTextView;
	EditText emailEdit, password1Edit, password2Edit;
	Button emailOkButton;
	// emailVerify
	RelativeLayout emailVerifyLayout;
	TextView emailVerifyTextView;
	/**
	 * The email-code counterpart of the authEdit boxes, read by getEmailAuthCode and walked by
	 * onKeyDown and updateEmailVerifyNext.
	 */
	EditText emailAuthEdit1, emailAuthEdit2, emailAuthEdit3, emailAuthEdit4;
	TextView emailLaterTextView, emailRetryTextView;
	// emailLogin
	RelativeLayout loginEmailLayout;
	EditText loginEmailEdit, loginPasswordEdit;
	Button loginOkButton;
	LinearLayout facebookLoginLayout;
	TextView searchPasswordTextView, mdnInfoTextView;
	// searchPw
	LinearLayout searchPwLayout;
	TextView searchPwTextView;
	EditText searchPwEdit;
	Button searchPwOkButton;
	// changePw
	LinearLayout changePwLayout;
	EditText changePw1Edit, changePw2Edit;
	// goJoinMdn
	LinearLayout goJoinMdnLayout;
	Button goJoinMdnButton;

	/**
	 * Nickname taken from the account reply by saveProtocolInfo or saveProtocolAndLogin.
	 * InstallTask uses it when the profile name box is missing or empty.
	 */
	String nickname;

	// verify button
	TextView retryTextView, requestCodeTextView, reRequestTextView;
	// verifyOk
	RelativeLayout verifyOkLayout;
	ImageView verifyOkImage;
	TextView verifyOkDeleteTextView, verifyOkDeleteCommentTextView;
	Button verifyOkDeleteButton;
	// profile
	ScrollView profileLayout;
	EditText profileNameEdit;
	RoundedImageView profileImageView;
	// WebView
	WebView licenseWebView;
	LinearLayout licenseCheckBox, privacyCheckBox, privacyCheckBox2;
	LinearLayout overThirteenCheckBox;
	LinearLayout allAgreeLayout;
	Button acceptLicenseButton;
	Button cancelLicenseButton;
	Button licenseDetailButton;
	ViewStub emailRequestStub, emailVerifyStub, searchPwEmailStub, searchPwChangeStub;

	RelativeLayout welcomeLayout;
	ImageView welcomeBackground, welcomeBackgroundOld;
	ViewPager welcomePager;
	ViewPagerIndicator welcomePagerIndicator;
	GuidePagerAdapter welcomeAdapter;
	TextView alreadyRegisterTextView;
	Button welcomeRegisterButton;
	ViewStub joinMdnRequestStub, joinMdnVerifyStub;
	LinearLayout verifyOkMultiLayout;
	LinearLayout verifyOkDeleteLayout;
	TextView verifyOkDeleteText;
	TextView verifyOkDeleteCommentText;
	TextView verifyOkBodyText;
	ViewStub verifyOkStub;
	/**
	 * Facebook user id and display name. The id goes into the join and login commands and the
	 * profile picture URL, and the name pre-fills the profile box for a Facebook sign-up.
	 */
	String facebookId, facebookName;

	/**
	 * Runs BackgroundChangeTask once a second while the phone code screen is shown. startAuthTimer
	 * creates a fresh Timer on each visit, and hideStep and finish cancel it.
	 */
	Timer authTimer;
	TimerTask authTimerTask;

	private final int modeVerifyFirst = 1, modeVerifySecond = 2;
	/**
	 * Kinds of code request: 0 is SMS and 1 is a voice call. requestMode keeps the kind of the
	 * last request so that onRegisterResponse and handleErrorCode can choose matching messages.
	 */
	private int smsMode = 0;
	int voiceCallMode = 1;
	private int requestMode = smsMode;
	/**
	 * Starts at 1, which matches none of the mode constants, until a button or screen sets a real
	 * mode.
	 */
	int joinMode = 1;
	/**
	 * Account status letters parsed from server replies. The pairs S/X, M/X and M/m choose between
	 * the verify-ok screen, profile entry and an immediate commit. InstallTask reads them again to
	 * decide on the profile update, the first-run update and the multi-device popups.
	 */
	String statusCode = "S";
	String statusFlag = "N";
	/**
	 * Set after a registration request (phone code, email join or Facebook join) has been
	 * attempted. Cleared when the register or email-join reply is handled. goNextAfterVerify and
	 * onJoinSeqResponse use it to tell a pending account reply from a later step, and InstallTask
	 * skips sendModeRequest while it is set.
	 */
	boolean requestSent = false;
	/**
	 * Set by skipFacebookProfile. InstallTask then takes the pending-sync path instead of sending
	 * the empty profile message.
	 */
	boolean facebookRetry = false;

	/**
	 * Start at Common's defaults and are replaced by the group that distributeServer picks.
	 * requestConnect sends them with command 100.
	 */
	String serverHost = Common.serverHost;
	int serverPort = Common.serverPort;
	/**
	 * Stay null and -1 unless distributeServer finds a forwarding entry for the chosen group.
	 */
	String forwardHost = null;
	int forwardPort = -1;

	/**
	 * The bound service interface that every request goes through. Most request methods check it
	 * for null first, and onDestroy clears it.
	 */
	IRemoteService remoteService = null;

	/**
	 * Set when requestConnect had to restart and rebind the service, and cleared if the following
	 * request throws.
	 */
	boolean serviceRebound = false;
	boolean reconnectPending = false;
	/**
	 * The activity itself, used as the Context for the service intents and the pager adapter.
	 * initDefaults sets it before binding, and onDestroy clears it under lock.
	 */
	InstallActivity activity = null;

	// title bar
	RelativeLayout titleLayout = null;
	TextView titleTextView = null;
	LinearLayout titleRightLayout = null;
	TextView titleRightTextView = null;
	LinearLayout titleLeftLayout = null;
	TextView titleLeftTextView = null;

	Handler uiHandler = null; // ui 핸들러
	/**
	 * Receives the service replies (see ResponseHandler2). Created in initDefaults and nulled in
	 * onDestroy under lock.
	 */
	ResponseHandler2 responseHandler = null;
	/**
	 * phoneNumber holds the SIM's line number before and after PhoneNumberTask formats it.
	 * fullPhoneNumber is the calling code plus the typed number after stripLeadingZero, as sent to
	 * the server. rawPhoneNumber is the typed text unchanged.
	 */
	String phoneNumber = "", fullPhoneNumber = "", rawPhoneNumber = "";

	/**
	 * email and password come from whichever email form was submitted last (join, login, search or
	 * change). email is lower-cased; password stays plain until a request method hashes it.
	 */
	String lastInput = "", email = "", password = "";
	/**
	 * Set after a "100" reply to the email code. saveProtocolInfo stores it for email sign-ups.
	 */
	boolean emailVerified = false;
	/**
	 * Set once the user asks for a code again. The register, email-join and search replies then
	 * show a "resent" notice instead of moving on, and handleErrorCode sends SMS rate-limit errors
	 * back to the code screen instead of the phone entry screen.
	 */
	boolean resendRequested = false;
	/**
	 * Timestamp for onClick's debounce: a click less than 500 ms after the last accepted one is
	 * dropped.
	 */
	long lastClickTime = 0;

	/**
	 * Starts at 1, which hideStep ignores, so the first showStep has nothing to hide.
	 */
	int currentScreen = 1;
	boolean finishRequested = false;
	/**
	 * Optional privacy consent. It defaults to true and is overwritten from privacyCheckBox2 when
	 * the license is accepted. It is sent as the trailing :1 or :0 of phone and Facebook join
	 * requests, hides the profile photo when false, and is saved to preferences by InstallTask.
	 */
	boolean policyAgreed = true;
	private boolean toastShown = false;
	/**
	 * Monitor shared by ResponseHandler2's dispatch and onDestroy's cleanup, so the two never
	 * interleave.
	 */
	Object lock = new Object();
	/**
	 * Set only by back on an entry screen. onDestroy then clears the saved Facebook token and
	 * kills the app's background processes.
	 */
	boolean killProcessOnDestroy = false;
	/**
	 * Server group list received with reply code 5002 and parsed by distributeServer. Still null
	 * if that reply never arrived, and distributeServer then returns false.
	 */
	private String serverBackupInfo = null;

	/**
	 * Country used by the phone and email forms and by every request payload. Set by
	 * loadRegionInfo and the country picker result, and replaced from the account key in
	 * saveProtocolAndLogin and requestServerIp.
	 */
	String countryName = "";
	String countryCode = "";
	String isoCode = "";

	// facebook
	Session.StatusCallback sessionCallback = new FacebookStatusCallback();
	boolean facebookLoginStarted = false;
	/**
	 * mdnTextWatcher is attached to callingCodeEdit and mdnCodeWatcher to phoneNumberEdit;
	 * onDestroy removes only the second.
	 */
	TextWatcher mdnTextWatcher = new PhoneNumberWatcher(this);
	TextWatcher mdnCodeWatcher = new InstallTextWatcher(this);
	boolean profileUpdated = false;

	boolean retrying = false;
	long lastRequestTime = 0;

	// mdn.verify
	TextWatcher authCodeWatcher = new AuthCodeWatcher(this);
	/**
	 * Registered for SMS_RECEIVED in onResume and unregistered in onPause, so it only listens
	 * while the activity is in the foreground.
	 */
	private BroadcastReceiver smsReceiver = new SmsReceiver(this); // sms 리시버

	// email
	TextWatcher emailVerifyWatcher = new EmailVerifyWatcher(this);
	TextWatcher nameWatcher = new InputTextWatcher(this);

	/**
	 * Unregistered from the service in startInstallFlow so that no more replies arrive once
	 * installation starts. onDestroy nulls it.
	 */
	IRemoteServiceCallback serviceCallback = new ServiceMessageCallback(this);

	/**
	 * Unbound in onDestroy and in requestConnect's rebind path.
	 */
	private ServiceConnection serviceConnection = new ServiceConnectionListener(this);

	/**
	 * protocolC keeps the account reply from onJoinSeqResponse until goNextAfterVerify saves it.
	 * facebookProtocol keeps the login reply until onFacebookSessionResponse supplies the auth id.
	 */
	private String protocolC = null, facebookProtocol = null;
	/**
	 * Reset to 0 after an SMS resend succeeds and in resetState.
	 */
	int resendCount = 0;

	final Runnable pendingRunnable = new ResendTimerRunnable(this);

	/**
	 * Six backgrounds, one per GuidePagerAdapter page. Both welcome image views start on entry 0.
	 */
	int[] welcomeImageIds = new int[] { R.drawable.img_welcome_bgphoto01, R.drawable.welcomebg_club, R.drawable.welcomebg_sticker,
			R.drawable.welcomebg_every, R.drawable.welcomebg_tictocid, R.drawable.welcomebg_freecall };
	ViewStub licenseStub = null;
	TextWatcher emailWatcher = new EmailWatcher(this);
	TextWatcher passwordWatcher = new PasswordWatcher(this);
	TextWatcher loginEmailWatcher = new LoginEmailWatcher(this);
	TextWatcher loginPasswordWatcher = new LoginPasswordWatcher(this);
	TextWatcher searchPwWatcher = new SearchPwWatcher(this);
	TextWatcher changePwWatcher = new ChangePwWatcher(this);
	/**
	 * At most one of each dialog is kept. showErrorDialog dismisses both before building a new
	 * confirmDialog, so error dialogs replace each other instead of stacking.
	 */
	AlertDialog resendDialog = null;
	int unusedCounter = 0;
	MessageDialog confirmDialog = null;
	/**
	 * Receives the message ProfileImageFetcher posts when its download ends; what is 0 and obj is
	 * the bitmap, which may be null.
	 */
	Handler profileHandler = new BitmapHandler(this);
	/**
	 * Path of the chosen or downloaded profile picture. Null means no photo, which leaves the
	 * delete entry out of the photo menu; the value is passed unchanged to MessengerMain.
	 */
	String profileImagePath = null;

	/**
	 * Enables the phone request button only when a country name is set and the trimmed number is
	 * long enough: more than 9 characters for TR and more than 6 elsewhere. Example: "1234567" has
	 * 7 characters, so it enables the button for a non-TR country but not for TR, which needs 10.
	 */
	final void updateJoinButton() {
		int length = phoneNumberEdit.getText().toString().trim().length();
		boolean empty = TextUtils.isEmpty(countryName);
		if (isoCode.equals("TR")) { // 터키
			if (9 < length) {
				if (!empty) {
					requestButton.setEnabled(true);
					setButtonAlpha(requestButton, true);
				} else {
					requestButton.setEnabled(false);
					setButtonAlpha(requestButton, false);
				}
			} else {
				requestButton.setEnabled(false);
				setButtonAlpha(requestButton, false);
			}
		} else {
			if (6 < length) {
				if (!empty) {
					requestButton.setEnabled(true);
					setButtonAlpha(requestButton, true);
				} else {
					requestButton.setEnabled(false);
					setButtonAlpha(requestButton, false);
				}
			} else {
				requestButton.setEnabled(false);
				setButtonAlpha(requestButton, false);
			}
		}
	}

	/**
	 * initLayout sets up the title bar, binds the service and shows the welcome screen. If
	 * external storage isn't usable, the SD card dialog opens over it and its button goes to
	 * InstallDismissExitListener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.install_activity);
		initLayout();

		DataContainer.resetLauncherBadgeCount();
		if (!Common.isExternalStorageUsable(true)) {
			showDialog(DIALOG_SDCARD_ERROR);
		}
	}

	/**
	 * Builds each dialog type once. Texts and buttons that depend on args or on current state are
	 * set in onPrepareDialog on every showDialog call.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_PHONE_API_BLOCKED:
		case DIALOG_PHONE_API_DAYBLOCKED:
			dialog = new MessageDialog(this);
			((MessageDialog) dialog).setTitle(R.string.InstallActivity_voice_call_request);
			break;
		case DIALOG_PROGRESS:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setCancelable(false);
			((ProgressDialog) dialog).setIndeterminate(false);
			break;
		case DIALOG_SDCARD_ERROR:
			dialog = new MessageDialog(this);
			break;
		case DIALOG_PROFILE_CHOICE:
			dialog = new MenuDialog(this);
			break;
		case DIALOG_CHOOSE_REGISTER:
			dialog = new MembershipDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {
		// Interval limit: the message shows the argTime value passed in the args.
		case DIALOG_PHONE_API_BLOCKED:// api limit
			((MessageDialog) dialog).setMessage(
					getString(R.string.install_dialog_title_violation_acs_interval, args.getLong("argTime")));
			((MessageDialog) dialog).setNegativeButton(getString(R.string.button_confirm), new InstallDismissClickListener(this, ((MessageDialog) dialog)));
			break;
		// Daily limit: one day in milliseconds (86400000) is added to argTime before formatting,
		// so the message shows the time one day after it.
		case DIALOG_PHONE_API_DAYBLOCKED:// day limit
			((MessageDialog) dialog).setMessage(
					getString(R.string.install_dialog_title_violation_acs_day_limit, args.getLong("argTime") + 86400000L));
			((MessageDialog) dialog).setNegativeButton(getString(R.string.button_confirm), new InstallDismissClickListenerTwo(this, ((MessageDialog) dialog)));
			break;

		case DIALOG_PROGRESS:
			((ProgressDialog) dialog).setMessage(args.getString("argMsg"));
			break;
		case DIALOG_PROFILE_CHOICE:
			// Take photo and choose photo are always listed. Delete is added only when
			// profileImagePath is set, so the callback gets two or three items.
			LinkedList<String> items = new LinkedList<String>();
			items.add(getString(R.string.take_photo));
			items.add(getString(R.string.choose_photo));
			if (profileImagePath != null) {// 사진 선택 한 경우
				items.add(getString(R.string.delete_photo));
			}

			((MenuDialog) dialog).setTitle(getString(R.string.profile_photo));
			((MenuDialog) dialog).setItems(items, new InstallChoiceCallback(this, ((MenuDialog) dialog)));
			break;
		case DIALOG_CHOOSE_REGISTER:
			MembershipDialog mem = ((MembershipDialog) dialog);
			// Picks the agreement text by language code (ko, tr, de or ar), with English for all
			// other codes. The links use a custom scheme with ids 14 and 15, which become
			// clickable through LinkMovementMethod.
			String ac = com.common.locale.util.LanguageUtils.getLanguage();
			String msg = "";
			if (ac.equals("ko")) {
				msg = "틱톡 서비스를 이용하기 위해서는 틱톡 서비스 <FONT color=#333333><a href='TicTocAnnounce://14'>이용 약관</a></FONT>과 <FONT color=#333333><a href='TicTocAnnounce://15'>개인정보 수집/이용</a></FONT> 동의에 대한 동의가 필요합니다.";
			} else if (ac.equals("tr")) {
				msg = "Devam etmeniz durumunda Tictoc <FONT color=#333333><a href='TicTocAnnounce://14'>Veri Gizliliği</a></FONT> ve <FONT color=#333333><a href='TicTocAnnounce://15'>Kullanım Koşulları</a></FONT> sözleşmelerini kabul etmiş sayılırsınız.";
			} else if (ac.equals("de")) {
				msg = "Durch Fortfahren stimmst du den <FONT color=#333333><a href='TicTocAnnounce://14'>AGB</a></FONT> und <FONT color=#333333><a href='TicTocAnnounce://15'>Datenschutzbestimmungen</a></FONT> von Tictoc zu.";
			} else if (ac.equals("ar")) {
				msg = "لاستخدام  Tictoc(تيكتوك) يجب عليك أن توافق على \n<FONT color=#333333><a href='TicTocAnnounce://14'>شروط الاستخدام</a></FONT> والسماح باستخدام الـ <FONT color=#333333><a href='TicTocAnnounce://15'>معلومات شخصية</a></FONT> التي يتم جمعها.";
			} else {
				msg = "By continuing, you agree to Tictoc's <FONT color=#333333><a href='TicTocAnnounce://14'>Terms of Service</a></FONT> and <FONT color=#333333><a href='TicTocAnnounce://15'>Privacy Policy</a></FONT>.";
			}
			// Confirm goes to InstallRetryDismissListener, cancel to InstallCancelDismissListener,
			// and the dialog's own cancel control to InstallDismissFinishListener.
			mem.setHeader(R.string.intro_agree_license);
			mem.setBody(Html.fromHtml(msg));
			mem.setBodyMovementMethod(LinkMovementMethod.getInstance());
			mem.setCancelButton(new InstallDismissFinishListener(this, mem));
			mem.setPositiveButton(getString(R.string.agreement_location_dialog_ok_button), new InstallRetryDismissListener(this, mem));
			mem.setNegativeButton(getString(R.string.button_cancel), new InstallCancelDismissListener(this, mem));

			break;
		case DIALOG_SDCARD_ERROR:
			((MessageDialog) dialog).setMessage(R.string.intro_sdard_text);
			((MessageDialog) dialog).setNegativeButton(getString(R.string.button_confirm), new InstallDismissExitListener(this, ((MessageDialog) dialog)));
			break;
		default:
			super.onPrepareDialog(id, dialog, args);
			break;
		}
	}

	/**
	 * Publishes the Facebook install event and starts listening for SMS. onPause undoes the
	 * registration, so the two must stay paired.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Settings.publishInstallAsync(getApplicationContext(), FacebookManager.getInstance().getAppId());
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, filter);
	}

	/**
	 * Closes the analytics session that onStart opened.
	 */
	@Override
	protected void onStop() {
		AnalyticsTracker.getInstance().endSession(this);
		super.onStop();
	}

	@Override
	protected void onStart() {
		AnalyticsTracker.getInstance().startSession(this);
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(smsReceiver);
	}

	/**
	 * Cancels the code timer before finishing so its task doesn't keep firing after the activity
	 * is gone.
	 */
	@Override
	public void finish() {
		stopAuthTimer();
		super.finish();
	}

	/**
	 * Handles backspace across the code boxes and the back key. Other keys, including the delete
	 * key after its focus handling, go to super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// On the phone code screen, a non-repeated delete pressed in an empty box clears the
		// previous box and moves the focus there, so backspace walks left across the four boxes.
		if (currentScreen == VIEW_JOIN_VERIFY && keyCode == KeyEvent.KEYCODE_DEL && event.getRepeatCount() == 0) {
			if (authEdit4.isFocused() && authEdit4.getText().toString().trim().length() == 0) {
				authEdit3.setText("");
				authEdit3.requestFocus();
			} else if (authEdit3.isFocused() && authEdit3.getText().toString().trim().length() == 0) {
				authEdit2.setText("");
				authEdit2.requestFocus();
			} else if (authEdit2.isFocused() && authEdit2.getText().toString().trim().length() == 0) {
				authEdit1.setText("");
				authEdit1.requestFocus();
			}
		}

		if (currentScreen == VIEW_JOIN_EMAIL_VEIFY && keyCode == KeyEvent.KEYCODE_DEL && event.getRepeatCount() == 0) {
			if (emailAuthEdit4.isFocused() && emailAuthEdit4.getText().toString().trim().length() == 0) {
				emailAuthEdit3.setText("");
				emailAuthEdit3.requestFocus();
			} else if (emailAuthEdit3.isFocused() && emailAuthEdit3.getText().toString().trim().length() == 0) {
				emailAuthEdit2.setText("");
				emailAuthEdit2.requestFocus();
			} else if (emailAuthEdit2.isFocused() && emailAuthEdit2.getText().toString().trim().length() == 0) {
				emailAuthEdit1.setText("");
				emailAuthEdit1.requestFocus();
			}
		}

		// title back
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Back on the welcome, license or phone entry screen quits: it sends the cancel
			// command (101), drops the identity fields, logs out of Facebook and marks the process
			// to be killed in onDestroy. On any later screen a confirmation dialog appears first.
			if (currentScreen == VIEW_JOIN_MDN_REQUEST || currentScreen == VIEW_JOIN_MDN_LICENSE || currentScreen == VIEW_WELCOME) {
				sendCancelService();
				fullPhoneNumber = null;
				email = null;
				facebookId = null;
				AccountManager2.logoutFacebook();
				killProcessOnDestroy = true;
				finish();
			} else {
				MessageDialog dialog = new MessageDialog(this);
				dialog.setMessage(getString(R.string.InstallActivity_stop_install_detail));
				dialog.setPositiveButton(getString(R.string.ok), new InstallDismissRestartListener(this, dialog));
				dialog.setNegativeButton(getString(R.string.cancel), new InstallDismissOkListener(this, dialog));
				dialog.show();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Teardown order: unbind and stop the service, drop the service references, then, under lock,
	 * detach the watchers of the views that were created and null the handlers, and finally remove
	 * the progress dialog.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		ViewUtils.releaseView(findViewById(R.id.installActivity));

		unbindService(serviceConnection);
		stopService(new Intent(activity, InstallService.class));
		serviceCallback = null;
		serviceConnection = null;
		remoteService = null;

		// Held so that a ResponseHandler2 dispatch, which takes the same lock, can't run in the
		// middle of this cleanup. The null checks skip screens that were never inflated.
		synchronized (lock) {
			if (mdnRequestLayout != null) {
				removeMdnWatcher();
			}
			if (mdnVerifyLayout != null) {
				releaseMdnVerifyView();
			}
			if (licenseStub != null) {
				releaseLicenseView();
			}

			uiHandler = null;
			responseHandler = null;
			titleLayout = null;
			activity = null;
		}

		removeDialog(DIALOG_PROGRESS);
		System.gc();

		// Only after back on an entry screen: the saved Facebook token is cleared, and the package
		// is restarted below Froyo or its background processes are killed from Froyo on.
		if (killProcessOnDestroy) {
			FacebookManager.getInstance().saveToken(0L, null);
			ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				mActivityManager.restartPackage(getPackageName());
			} else {
				mActivityManager.killBackgroundProcesses(getPackageName());
			}
		}
	}

	public void setTitle(String title) {
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}

	/**
	 * initDefaults must run first so that the country fields, the service binding and the handlers
	 * exist before initTitleBar shows the welcome screen.
	 */
	private void initLayout() {
		initDefaults();
		initTitleBar();
	}

	/**
	 * countryName gets a default string, which loadRegionInfo then overwrites in both of its
	 * branches. activity is set before bindInstallService because that method uses it as the
	 * Intent context.
	 */
	private void initDefaults() {
		countryName = getString(R.string.default_select_country_name);

		loadRegionInfo();
		activity = this;
		bindInstallService();

		uiHandler = new Handler();
		responseHandler = new ResponseHandler2(this);
	}

	/**
	 * Starts the service so it keeps running apart from the binding, then binds through the
	 * interface name restricted to the app's own package. The connection itself arrives later
	 * through serviceConnection.
	 */
	private void bindInstallService() {
		startService(new Intent(activity, InstallService.class));
		Intent serviceIntent = new Intent(IRemoteService.class.getName());
		serviceIntent.setPackage("kr.co.rensafen");
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Copies the default country into the three country fields, or a "select country" name with
	 * "+" and an empty ISO when none is found. It then registers that choice with RegionManager.
	 * Also called by resetState and the Facebook join button.
	 */
	private void loadRegionInfo() {
		region = RegionManager.findDefaultCountry();

		if (region != null) {// 지역정보 있음
			countryName = region.name;
			countryCode = region.callingCode;
			isoCode = region.iso;

		} else {// 지역정보 없음
			countryName = getString(R.string.install_select_country);
			countryCode = "+";
			isoCode = "";
		}

		DebugLog.error("test", "Installactivity intiCountry");
		RegionManager.getInstance().setMyCountry(countryCode, isoCode);
	}

	/**
	 * Both side buttons start hidden. A tap on the title text counts as back in onClick. Any
	 * progress dialog is removed before the welcome screen appears.
	 */
	private void initTitleBar() {
		titleLayout = (RelativeLayout) findViewById(R.id.install_title_layout);
		titleTextView = (TextView) findViewById(R.id.install_title_text);
		titleTextView.setOnClickListener(this);
		titleRightLayout = (LinearLayout) findViewById(R.id.install_title_btnR);
		titleRightLayout.setOnClickListener(this);
		titleRightTextView = (TextView) findViewById(R.id.install_title_textR);
		titleRightLayout.setVisibility(View.GONE);
		titleLeftLayout = (LinearLayout) findViewById(R.id.install_title_btnL);
		titleLeftLayout.setOnClickListener(this);
		titleLeftTextView = (TextView) findViewById(R.id.install_title_textL);
		titleLeftLayout.setVisibility(View.GONE);

		removeDialog(DIALOG_PROGRESS);
		showStep(VIEW_WELCOME);
	}

	// 한국 유심인가 판별
	public boolean isKoreanSim() {
		// Returns true if the SIM country, the network country or the device locale's country
		// equals "KR", ignoring case, checked in that order. The locale is consulted only when
		// neither of the telephony sources gives KR.
		boolean result = false;
		TelephonyManager td = (TelephonyManager) SessionManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String simCountry = td.getSimCountryIso();
		String netCountry = td.getNetworkCountryIso();
		DebugLog.error("test", "simCountryIso :: " + simCountry + ", networkCountryIso :: " + netCountry);

		if (!TextUtils.isEmpty(simCountry) && simCountry.toUpperCase(Locale.ENGLISH).equals("KR")) {
			result = true;
		} else if (!TextUtils.isEmpty(netCountry) && netCountry.toUpperCase(Locale.ENGLISH).equals("KR")) {
			result = true;
		} else {
			String country = SessionManager.getContext().getResources().getConfiguration().locale.getCountry();
			result = !TextUtils.isEmpty(country) && country.toUpperCase(Locale.ENGLISH).equals("KR");
		}
		return result;
	}

	/**
	 * Shows a screen with animate set to true.
	 */
	void showStep(int step) {
		showStepAnimated(step, true);
	}

	/**
	 * Hides the current screen, shows the title bar and then sets up the requested one. animate
	 * only matters for VIEW_JOIN_EMAIL, where it decides whether the email box is pre-filled and
	 * focused. An unknown step leaves the title empty and no screen visible.
	 */
	void showStepAnimated(int step, boolean animate) {
		String title = "";
		hideStep(currentScreen);
		titleLayout.setVisibility(View.VISIBLE);

		switch (step) {
		case VIEW_WELCOME:
			currentScreen = VIEW_WELCOME;
			title = getString(R.string.intro_member_join);
			titleRightLayout.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			titleLeftLayout.setVisibility(View.GONE);

			initWelcomeView();

			break;

		case VIEW_JOIN_MDN_REQUEST:// 가입
			currentScreen = VIEW_JOIN_MDN_REQUEST;
			title = getString(R.string.intro_member_join);
			titleLeftLayout.setVisibility(View.VISIBLE);
			titleRightLayout.setVisibility(View.GONE);
			joinMode = MEMBERSHIP_MDN;
			// The first visit inflates the stub and logs the screen view. Later visits show the
			// inflated layout again through the stub and reapply the length filter, because the
			// country may have changed.
			if (joinMdnRequestStub == null) {
				initMdnRequestView();
				AnalyticsTracker.getInstance().trackView(StatLabels.PhoneRegistrationScreen);
			} else {
				joinMdnRequestStub.setVisibility(View.VISIBLE);
				applyPhoneLengthFilter();
			}
			// If the SIM reports its own number, PhoneNumberTask formats it off the main thread
			// and puts it in the box. A blank number leaves the field as it is.
			TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
			phoneNumber = telephonyManager.getLine1Number();

			if (org.apache.commons.lang3.StringUtils.isNotBlank(phoneNumber)) {
				try {
					new PhoneNumberTask().execute(new Void[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			trackScreen(StatLabels.PhoneRegistrationScreen);

			break;

		case VIEW_JOIN_VERIFY:// 가입
			currentScreen = VIEW_JOIN_VERIFY;
			title = getString(R.string.enter_authenticate_code);
			titleRightLayout.setVisibility(View.VISIBLE);
			titleRightTextView.setText(getString(R.string._next));
			titleLeftLayout.setVisibility(View.GONE);
			if (joinMdnVerifyStub == null) {
				initMdnVerifyView();
			} else {
				joinMdnVerifyStub.setVisibility(View.VISIBLE);
				// On a repeat visit the header is rebuilt from the current calling code and typed
				// number, as initMdnVerifyView does on the first one.
				String msg = countryCode + " " + PhoneNumberFormatter.stripLeadingZero(phoneNumberEdit.getText().toString());
				if (mdnVerifyTextView != null) {
					mdnVerifyTextView.setText(msg);
				}
			}
			authEdit1.requestFocus();

			// Safe to start a new timer here because hideStep has already cancelled the one from
			// any earlier visit.
			startAuthTimer();
			trackScreen(StatLabels.PhoneVerificationScreen);

			break;

		case VIEW_JOIN_MDN_LICENSE:// 개인, 라이센스동의
			currentScreen = VIEW_JOIN_MDN_LICENSE;
			title = getString(R.string.intro_agree_license);
			titleRightLayout.setVisibility(View.GONE);
			titleLayout.setVisibility(View.VISIBLE);
			titleLeftLayout.setVisibility(View.VISIBLE);
			if (licenseStub == null) {
				initLicenseView();
			} else {
				licenseStub.setVisibility(View.VISIBLE);
			}
			trackScreen(StatLabels.TermsOfUseScreen);
			break;
		case VIEW_JOIN_EMAIL: // 이메일로 가입신청하기
			currentScreen = VIEW_JOIN_EMAIL;
			title = getString(R.string.intro_member_join);
			titleRightLayout.setVisibility(View.VISIBLE);
			titleRightTextView.setText(getString(R.string._next));
			titleLeftLayout.setVisibility(View.GONE);
			if (emailRequestStub == null) {
				initEmailRequestView();
			} else {
				emailRequestStub.setVisibility(View.VISIBLE);
				if (region != null) {
					emailCountryTextView.setText(region.name);
				} else {
					emailCountryTextView.setText(countryName);
				}
			}
			// Pre-fills the email box with the device's Google account name and moves to the
			// password box; with no account name the email box gets the focus.
			if (animate) {
				String googleAccount = CommonUtils.getGoogleAccountName(this);
				if (emailEdit != null && !TextUtils.isEmpty(googleAccount)) {
					emailEdit.setText(googleAccount);
					password1Edit.requestFocus();
				} else {
					emailEdit.requestFocus();
				}
			}
			trackScreen(StatLabels.EmailRegistrationScreen);

			break;
		case VIEW_JOIN_EMAIL_VEIFY:
			currentScreen = VIEW_JOIN_EMAIL_VEIFY;
			title = getString(R.string.account_email_verify);
			titleRightLayout.setVisibility(View.VISIBLE);
			titleRightTextView.setText(getString(R.string._next));
			titleLeftLayout.setVisibility(View.GONE);
			if (emailVerifyStub == null) {
				initEmailVerifyView();
			} else {
				if (emailVerifyTextView != null && email != null) {
					emailVerifyTextView.setText(email);
				}
				emailVerifyStub.setVisibility(View.VISIBLE);

				// Email sign-up shows both the retry and "later" links. The EMAIL_LOGIN mode, used
				// by password recovery, shows only retry.
				if (joinMode == MEMBERSHIP_EMAIL) {
					emailRetryTextView.setVisibility(View.VISIBLE);
					emailLaterTextView.setVisibility(View.VISIBLE);
				} else if (joinMode == EMAIL_LOGIN) {
					emailRetryTextView.setVisibility(View.VISIBLE);
					emailLaterTextView.setVisibility(View.GONE);
				}
			}
			emailAuthEdit1.requestFocus();
			trackScreen(StatLabels.EmailVerificationScreen);
			break;
		case VIEW_JOIN_EMAIL_ADDFRIENDS: // 친구관리
			currentScreen = VIEW_JOIN_EMAIL_ADDFRIENDS;
			break;
		case VIEW_JOIN_FACEBOOK:
			currentScreen = VIEW_JOIN_FACEBOOK;
			titleRightLayout.setVisibility(View.GONE);
			titleLeftLayout.setVisibility(View.GONE);
			// Has no layout of its own; it only starts LibraryInitRunnable on a new thread and
			// leaves the title empty.
			initProfileImageFields();
			break;

		case VIEW_JOIN_VERIFY_OK: // 인증완료화면
			currentScreen = VIEW_JOIN_VERIFY_OK;
			title = getString(R.string.account_text_verify_ok);
			titleRightLayout.setVisibility(View.GONE);
			titleLeftLayout.setVisibility(View.GONE);
			if (verifyOkStub == null) {
				initVerifyOkView();
			} else {
				verifyOkStub.setVisibility(View.VISIBLE);
				applyVerifyOkContent();
			}
			break;
		case VIEW_JOIN_PROFILE:// 가입
			currentScreen = VIEW_JOIN_PROFILE;
			title = getString(R.string.help_profile_title);
			titleRightLayout.setVisibility(View.VISIBLE);
			titleRightTextView.setText(R.string.done);
			titleLeftLayout.setVisibility(View.GONE);
			// The profile layout is part of the main content view, not a stub, so its null field
			// alone marks the first visit.
			if (profileLayout == null) {
				initProfileView();
			} else {
				profileLayout.setVisibility(View.VISIBLE);
			}
			profileNameEdit.requestFocus();
			break;
		case VIEW_LOGIN_EMAIL:
			currentScreen = VIEW_LOGIN_EMAIL;
			joinMode = EMAIL_LOGIN;
			title = getString(R.string.login);
			titleRightLayout.setVisibility(View.GONE);
			titleLeftLayout.setVisibility(View.VISIBLE);

			if (loginEmailLayout == null) {
				initLoginEmailView();
			} else {
				loginEmailLayout.setVisibility(View.VISIBLE);
			}
			// The login form is emptied on every visit so that an earlier attempt's input doesn't
			// carry over.
			loginPasswordEdit.setText("");
			loginEmailEdit.setText("");
			loginEmailEdit.requestFocus();
			trackScreen(StatLabels.LoginWithEmailScreen);
			break;
		case VIEW_LOGIN_EMAIL_SEARCH: // 이메일로 계정찾기 진행
			currentScreen = VIEW_LOGIN_EMAIL_SEARCH;
			title = getString(R.string.account_email_search_pw_title);
			titleRightLayout.setVisibility(View.GONE);
			titleLeftLayout.setVisibility(View.VISIBLE);
			if (searchPwEmailStub == null) {
				initSearchPwView();
			} else {
				searchPwEdit.setText("");
				searchPwEmailStub.setVisibility(View.VISIBLE);
			}
			searchPwEdit.requestFocus();
			trackScreen(StatLabels.ChangePasswordScreen);
			break;
		case VIEW_LOGIN_EMAIL_CHANGE: // 비밀번호 변경
			currentScreen = VIEW_LOGIN_EMAIL_CHANGE;
			title = getString(R.string._pc_password_change_title);
			titleRightLayout.setVisibility(View.VISIBLE);
			titleRightTextView.setText(getString(R.string.done));
			titleLeftLayout.setVisibility(View.GONE);
			if (searchPwChangeStub == null) {
				initChangePwView();
			} else {
				changePw1Edit.setText("");
				changePw2Edit.setText("");
				searchPwChangeStub.setVisibility(View.VISIBLE);
			}
			changePw1Edit.requestFocus();
			break;

		case VIEW_LOGIN_FACEBOOK: // 페이스북 로그인
			currentScreen = VIEW_LOGIN_FACEBOOK;
			titleRightLayout.setVisibility(View.GONE);
			titleLeftLayout.setVisibility(View.GONE);
			initProfileImageFields();

			break;
		case VIEW_LOGIN_GO_MDN_JOIN: // mdn 으로 회원가입 하려는 경우
			currentScreen = VIEW_LOGIN_GO_MDN_JOIN;
			title = getString(R.string.email_join_mdn_title);
			titleRightLayout.setVisibility(View.GONE);
			titleLeftLayout.setVisibility(View.VISIBLE);
			if (goJoinMdnLayout == null) {
				initGoJoinMdnView();
			} else {
				goJoinMdnLayout.setVisibility(View.VISIBLE);
			}

			break;

		default:
			break;
		}
		// Screens that don't set a title get an empty one.
		setTitle(title);
	}

	private void trackScreen(String screen) {
		AnalyticsTracker.getInstance().trackView(screen);
	}

	/**
	 * Each case assumes the screen's view exists, which holds because a screen only becomes
	 * currentScreen after its init method ran in showStepAnimated. Leaving the phone code screen
	 * also stops the timer.
	 */
	private void hideStep(int step) {
		switch (step) {
		case VIEW_WELCOME:
			DebugLog.info("installActivity_view", "VIEW_WELCOME");
			welcomeLayout.setVisibility(View.GONE);
			break;
		case VIEW_JOIN_MDN_REQUEST:
			DebugLog.info("installActivity_view", "VIEW_JOIN_MDN_REQUEST");
			joinMdnRequestStub.setVisibility(View.GONE);
			break;
		case VIEW_JOIN_VERIFY:
			DebugLog.info("installActivity_view", "VIEW_JOIN_VERIFY");
			stopAuthTimer();
			joinMdnVerifyStub.setVisibility(View.GONE);
			break;
		case VIEW_JOIN_MDN_LICENSE:
			DebugLog.info("installActivity_view", "VIEW_JOIN_MDN_LICENSE");
			licenseStub.setVisibility(View.GONE);
			break;
		case VIEW_JOIN_EMAIL:
			DebugLog.info("installActivity_view", "VIEW_JOIN_EMAIL");
			emailRequestStub.setVisibility(View.GONE);
			break;

		case VIEW_JOIN_EMAIL_VEIFY:
			DebugLog.info("installActivity_view", "VIEW_JOIN_EMAIL_VEIFY");
			emailVerifyStub.setVisibility(View.GONE);
			break;
		case VIEW_JOIN_EMAIL_ADDFRIENDS:
			DebugLog.info("installActivity_view", "VIEW_JOIN_EMAIL_ADDFRIENDS");
			break;

		case VIEW_JOIN_FACEBOOK:
			DebugLog.info("installActivity_view", "VIEW_JOIN_FACEBOOK");
			break;
		case VIEW_JOIN_VERIFY_OK: // 인증완료화면
			DebugLog.info("installActivity_view", "VIEW_JOIN_VERIFY_OK");
			verifyOkStub.setVisibility(View.GONE);
			break;
		case VIEW_JOIN_PROFILE: // 프로필등록
			DebugLog.info("installActivity_view", "VIEW_JOIN_PROFILE");
			profileLayout.setVisibility(View.GONE);
			break;
		case VIEW_LOGIN_EMAIL:
			DebugLog.info("installActivity_view", "VIEW_LOGIN_EMAIL");
			loginEmailLayout.setVisibility(View.GONE);
			break;
		case VIEW_LOGIN_EMAIL_SEARCH:
			DebugLog.info("installActivity_view", "VIEW_LOGIN_EMAIL_SEARCH");
			searchPwEmailStub.setVisibility(View.GONE);
			break;
		case VIEW_LOGIN_EMAIL_CHANGE:
			DebugLog.info("installActivity_view", "VIEW_LOGIN_EMAIL_CHANGE");
			searchPwChangeStub.setVisibility(View.GONE);
			break;

		case VIEW_LOGIN_FACEBOOK:
			DebugLog.info("installActivity_view", "VIEW_LOGIN_FACEBOOK");
			break;
		case VIEW_LOGIN_GO_MDN_JOIN:
			goJoinMdnLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the country picker (123), the profile photo crop (111) and the Facebook login
		// result (64206).
		DebugLog.error(TAG, "requestCode :: " + requestCode + ", resultCode :: " + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// Country picker result. It updates the phone form or the email form depending on
				// joinMode and is ignored in other modes.
				if (requestCode == 123) { // 국가 선택
					String name = data.getExtras().getString("name");
					String cCode = data.getExtras().getString("callingCode");
					String iso = data.getExtras().getString("isoCode");
					if (joinMode == MEMBERSHIP_MDN) {
						countryName = name;
						countryCode = cCode;
						isoCode = iso;
						callingCodeEdit.setText(countryCode);
						countryTextView.setText(countryName);
						selectAndFocus(phoneNumberEdit);
						applyPhoneLengthFilter();
					} else if (joinMode == MEMBERSHIP_EMAIL) {
						countryName = name;
						countryCode = cCode;
						isoCode = iso;
						emailCountryTextView.setText(countryName);
						updateEmailNextButton(false);
					}
				} else if (requestCode == 111) { // 프로필 사진
					// Only the first entry of "filePaths" is used. The preview is built with
					// MediaManager.scaleToMax(…, 200), and profileImagePath keeps the full path
					// for MessengerMain.
					profileImagePath = data.getStringArrayExtra("filePaths")[0];
					DebugLog.error(TAG, "ProfileImagePath :: " + profileImagePath);
					if (profileImagePath != null) {
						Bitmap bm = MediaManager.scaleToMax(MediaManager.loadBitmap(profileImagePath), 200);
						if (profileImageView != null) {
							profileImageView.setImageBitmap(bm);
						}
					}
				} else if (requestCode == 64206) { // facebook
					// Facebook login result: makes sure an active Session exists, passes the
					// result to it, then continues in FacebookLocaleCallback once loadMe returns.
					Session session = FacebookManager.getInstance().getSession();
					if (session == null) {
						session = new Session(this);
						Session.setActiveSession(session);
					}
					session.onActivityResult(this, requestCode, resultCode, data);

					FacebookManager.getInstance().loadMe(new FacebookLocaleCallback(this, session));
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {// 취소 버튼 클릭
			// A cancelled Facebook login is still passed to the Session. Then a login attempt
			// returns to the email login screen and a sign-up attempt to the phone entry screen.
			if (requestCode == 64206) {
				Session session = FacebookManager.getInstance().getSession();
				if (session == null) {
					session = new Session(getApplicationContext());
					Session.setActiveSession(session);
				}
				session.onActivityResult(this, requestCode, resultCode, data);

				if (joinMode == FACEBOOK_LOGIN) { // 로그인 하러 온 경우
					showStep(VIEW_LOGIN_EMAIL);
				} else if (joinMode == MEMBERSHIP_FACEBOOK) { // 가입하러 온 경우
					showStep(VIEW_JOIN_MDN_REQUEST);
				}
			}
		} else {
			// Any other result code skips the Session and only sends the user back the same way.
			if (requestCode == 64206) {
				if (joinMode == FACEBOOK_LOGIN) {
					showStep(VIEW_LOGIN_EMAIL);
				} else if (joinMode == MEMBERSHIP_FACEBOOK) {
					showStep(VIEW_JOIN_MDN_REQUEST);
				}
			}
		}
	}

	// 타이틀 왼쪽 클릭
	public void onTitleBack() {
		// Only five screens have a back target; on others the tap does nothing. The phone entry
		// and license screens also call resetState, which clears identity fields and consent boxes
		// and logs out of Facebook.
		switch (currentScreen) {
		case VIEW_JOIN_MDN_REQUEST: // 인트로화면
			ViewUtils.hideKeyboard(this, phoneNumberEdit, null);
			resetAllFields();
			showStep(VIEW_WELCOME);
			resetState();
			break;
		case VIEW_JOIN_MDN_LICENSE: // 인트로화면
			resetState();
			showStep(VIEW_WELCOME);
			break;
		case VIEW_LOGIN_EMAIL: // 이메일 로그인 하는 화면
			resetAllFields();
			ViewUtils.hideKeyboard(this, loginEmailEdit, null);
			showStep(VIEW_WELCOME);
			break;
		case VIEW_LOGIN_EMAIL_SEARCH:
			showStep(VIEW_LOGIN_EMAIL);
			break;
		case VIEW_LOGIN_GO_MDN_JOIN:
			resetAllFields();
			showStep(VIEW_LOGIN_EMAIL);
			break;
		default:
			break;
		}
	}

	// 타이틀 오른쪽 클릭
	public void onTitleRight() {
		// The right title button acts as next or done for the current screen. Several cases repeat
		// the matching onClick handler's checks for the on-screen button.
		switch (currentScreen) {
		case VIEW_JOIN_MDN_REQUEST:
			joinMode = MEMBERSHIP_MDN;
			email = "";
			facebookId = "";

			// The number is fixed here, before the confirmation dialog opens, so the dialog's
			// listener and requestMdnCode send exactly what the dialog showed.
			fullPhoneNumber = countryCode + PhoneNumberFormatter.stripLeadingZero(phoneNumberEdit.getText().toString());
			rawPhoneNumber = phoneNumberEdit.getText().toString();

			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(Html.fromHtml(getString(R.string.InstallActivity_sms_request_msg_01, countryCode,
					PhoneNumberFormatter.stripLeadingZero(phoneNumberEdit.getText().toString()))));
			dialog.setPositiveButton(getString(R.string.InstallActivity_button_cert), new InstallQuitDismissListener(this, dialog));
			dialog.setNegativeButton(getString(R.string.button_cancel), new InstallDismissListenerThree(this, dialog));
			dialog.show();

			ViewUtils.hideKeyboard(this, phoneNumberEdit, null);
			break;

		case VIEW_JOIN_VERIFY:
			// The code must be non-empty and contain no "."; that is all that is checked here. The
			// boxes are cleared before the request goes out, so a failed reply starts from empty
			// fields.
			String authCode = getAuthCode();
			if (authCode != null && !authCode.contains(".") && !authCode.equals("")) {
				ViewUtils.hideKeyboard(this, authEdit1, null);
				clearMdnAuthFields();
				requestJoinMdnSeq2(authCode);
			} else {
				showErrorDialog("", getString(R.string.InstallActivity_wrong_authnumber), VIEW_JOIN_VERIFY);
			}
			break;

		case VIEW_JOIN_EMAIL: // 이메일 가입 신청하는 화면
			email = emailEdit.getText().toString().toLowerCase();

			// An address over 100 characters or one that fails isValidEmail gets the same format
			// error. The passwords must match before their strength is checked, and only then does
			// the confirmation dialog open.
			if (email.length() > 100) {
				showErrorDialog("", getString(R.string.bad_e_mail_format), -1);
			} else if (!AccountManager2.isValidEmail(email)) {
				showErrorDialog("", getString(R.string.bad_e_mail_format), -1);
			} else {
				password = password1Edit.getText().toString();

				String pw2 = password2Edit.getText().toString();
				if (!password.equals(pw2)) {
					showErrorDialog("", getString(R.string.password_mismatch1), -1);
				} else if (!AccountManager2.isValidPassword(password)) {
					showErrorDialog("", getString(R.string.password_must_be_), -1);
				} else {
					MessageDialog dialog2 = new MessageDialog(this);
					dialog2.setMessage(Html.fromHtml(getString(R.string.InstallActivity_email_request_msg_01, email)));
					dialog2.setPositiveButton(getString(R.string.InstallActivity_button_cert), new InstallSkipDismissListener(this, dialog2));
					dialog2.setNegativeButton(getString(R.string.button_cancel), new InstallDismissListenerFour(this, dialog2));
					dialog2.show();

					ViewUtils.hideKeyboard(this, emailEdit, null);
				}
			}

			break;
		case VIEW_JOIN_EMAIL_VEIFY: // 이메일 인증 화면
			authCode = getEmailAuthCode();
			if (authCode != null && !authCode.contains(".") && !authCode.equals("")) {
				if (joinMode == MEMBERSHIP_EMAIL) {
					requestEmailVerify(authCode);
				} else if (joinMode == EMAIL_LOGIN) {
					requestEmailResend(authCode);
				}
				ViewUtils.hideKeyboard(this, emailAuthEdit1, null);
				clearEmailAuthFields();
			} else {
				showErrorDialog("", getString(R.string.InstallActivity_wrong_authnumber), VIEW_JOIN_EMAIL_VEIFY);
			}
			break;
		case VIEW_JOIN_PROFILE:// 프로필 이름 등록
			// Sends the profile step of the current sign-up path: the phone third step, the email
			// profile step or the Facebook profile. The title button is then hidden.
			if (joinMode == MEMBERSHIP_MDN) {
				requestJoinMdnSeq3();
			} else if (joinMode == MEMBERSHIP_EMAIL) {
				commitEmailLogin();
			} else if (joinMode == MEMBERSHIP_FACEBOOK) {
				submitFacebookProfile();
			}
			titleRightLayout.setVisibility(View.GONE);

			break;

		case VIEW_LOGIN_EMAIL_CHANGE:
			// Both boxes must match and pass isValidPassword before submitPasswordChange sends the
			// new password.
			password = changePw1Edit.getText().toString();
			String password2 = changePw2Edit.getText().toString();
			if (!password.equals(password2)) {
				showErrorDialog("", getString(R.string.password_mismatch), VIEW_LOGIN_EMAIL_CHANGE);
			} else if (!AccountManager2.isValidPassword(password)) {
				showErrorDialog("", getString(R.string.password_must_be_), VIEW_LOGIN_EMAIL_CHANGE);
			} else {
				submitPasswordChange();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Drops a click that comes less than 500 ms after the last accepted one.
		if (System.currentTimeMillis() - lastClickTime >= 500L) {
			lastClickTime = System.currentTimeMillis();
		} else {
			return;
		}

		switch (v.getId()) {

		case R.id.btnCancelLicense:
			finish();
			break;
		case R.id.btnAcceptLicense:
			// privacyCheckBox2 holds the optional consent. policyAgreed changes here only when the
			// license view exists, and otherwise keeps its default of true.
			if (privacyCheckBox != null) {
				policyAgreed = privacyCheckBox2.isSelected();
			}
			showStep(VIEW_JOIN_MDN_REQUEST);
			break;

		// title
		case R.id.install_title_btnR:
			onTitleRight();
			break;
		case R.id.install_title_text:
		case R.id.install_title_btnL:
			onTitleBack();
			break;

		// join mdn
		case R.id.membership_mdn_request_btn: // 요청하기 버튼 누른 경우
			// Does the same as the right title button on the phone entry screen, with its own
			// dialog listeners.
			joinMode = MEMBERSHIP_MDN;
			email = "";
			facebookId = "";
			fullPhoneNumber = countryCode + PhoneNumberFormatter.stripLeadingZero(phoneNumberEdit.getText().toString());
			rawPhoneNumber = phoneNumberEdit.getText().toString();

			MessageDialog dialog = new MessageDialog(this);
			dialog.setMessage(Html.fromHtml(getString(R.string.InstallActivity_sms_request_msg_01, countryCode,
					PhoneNumberFormatter.stripLeadingZero(phoneNumberEdit.getText().toString()))));
			dialog.setPositiveButton(getString(R.string.InstallActivity_button_cert), new InstallQuitDismissListenerTwo(this, dialog));
			dialog.setNegativeButton(getString(R.string.button_cancel), new InstallDismissListenerFive(this, dialog));
			dialog.show();

			ViewUtils.hideKeyboard(this, phoneNumberEdit, null);
			break;

		case R.id.membership_mdn_country_textview_layout:
		case R.id.join_email_request_country_textview_layout:
			openCountrySelector();
			break;

		case R.id.membership_mdn_verify_re_request_btn: // 다시 문자 받기
			// For KR, a new SMS is requested at once and later replies treat it as a resend. Other
			// countries choose SMS or voice call in showResendChooser.
			if (isoCode.equals("KR")) {
				requestMdnCode(smsMode); // 자동으로 다시 인증코드 요청하기
				resendRequested = true;
			} else {
				showResendChooser();
			}
			break;

		case R.id.membership_mdn_request_facebook_btn:
			// Facebook sign-up clears the email and phone identity, connects, reloads the default
			// country and shows the Facebook screen, which has no layout of its own.
			email = "";
			fullPhoneNumber = "";
			joinMode = MEMBERSHIP_FACEBOOK;
			requestConnect();
			loadRegionInfo();
			showStep(VIEW_JOIN_FACEBOOK);
			break;

		case R.id.join_email_ok_btn:
			email = emailEdit.getText().toString().toLowerCase();

			if (email.length() > 100) {
				showErrorDialog("", getString(R.string.bad_e_mail_format), -1);
			} else if (!AccountManager2.isValidEmail(email)) {
				showErrorDialog("", getString(R.string.bad_e_mail_format), -1);
			} else {
				password = password1Edit.getText().toString();

				String pw2 = password2Edit.getText().toString();
				if (!password.equals(pw2)) {
					showErrorDialog("", getString(R.string.password_mismatch1), -1);
				} else if (!AccountManager2.isValidPassword(password)) {
					showErrorDialog("", getString(R.string.password_must_be_), -1);
				} else {
					MessageDialog dialog2 = new MessageDialog(this);
					dialog2.setMessage(Html.fromHtml(getString(R.string.InstallActivity_email_request_msg_01, email)));
					dialog2.setPositiveButton(getString(R.string.InstallActivity_button_cert), new InstallSkipDismissListenerTwo(this, dialog2));
					dialog2.setNegativeButton(getString(R.string.button_cancel), new InstallDismissListenerSix(this, dialog2));
					dialog2.show();

					ViewUtils.hideKeyboard(this, emailEdit, null);
				}
			}
			break;
		// Email sign-up repeats the whole join request. In EMAIL_LOGIN mode (password recovery)
		// the code is requested again by email. Both mark the request as a resend.
		case R.id.join_email_verify_retry_btn:
			if (joinMode == MEMBERSHIP_EMAIL) {
				requestEmailJoin(); // 자동으로 다시 인증코드 요청하기
				resendRequested = true;
			} else if (joinMode == EMAIL_LOGIN) {
				retryEmailVerify();
				resendRequested = true;
			}
			break;
		case R.id.join_email_verify_next_btn:
			goNextAfterVerify();
			ViewUtils.hideKeyboard(this, emailAuthEdit1, null);
			break;
		case R.id.join_profile_image_view: // 프로필 유저 사진 클릭
			showDialog(DIALOG_PROFILE_CHOICE);
			break;
		// Separate messages for an empty code and for a code containing ".".
		case R.id.account_mdn_verify_ok_btn: // mdn 인증코드 보냄
			String authCode = getAuthCode();
			if (authCode != null && !authCode.equals("")) {
				if (authCode != null && !authCode.contains(".")) {
					ViewUtils.hideKeyboard(this, authEdit1, null);
					clearMdnAuthFields();
					requestJoinMdnSeq2(authCode);
				} else {
					showErrorDialog("", getString(R.string.InstallActivity_wrong_authnumber), VIEW_JOIN_VERIFY);
				}
			} else {
				showErrorDialog("", getString(R.string._hint_input_sms_code), VIEW_JOIN_VERIFY);
			}
			break;
		// On the verify-ok screen, email login and Facebook login commit the login, Facebook
		// sign-up skips the profile, and other modes continue through goNextAfterVerify.
		case R.id.account_mdn_verify_ok_delete_btn:
			if (joinMode == EMAIL_LOGIN) {
				commitEmailLoginStep();
			} else if (joinMode == FACEBOOK_LOGIN) {
				commitFacebookLogin();
			} else if (joinMode == MEMBERSHIP_FACEBOOK) {
				skipFacebookProfile();
			} else {
				goNextAfterVerify();
			}
			break;
		case R.id.login_email_search_password_btn: // 아이디/비번 찾기
			showStep(VIEW_LOGIN_EMAIL_SEARCH);
			break;
		case R.id.login_email_ok_btn: // 로그인
			// Same address checks as sign-up, but a failing password gives the wrong id or
			// password message. A valid form connects first, and onServerConnected then sends the
			// login with "SHA256".
			email = loginEmailEdit.getText().toString().toLowerCase();

			if (email.length() > 100) {
				showErrorDialog("", getString(R.string.bad_e_mail_format), -1);
				loginEmailEdit.requestFocus();
			} else if (!AccountManager2.isValidEmail(email)) {
				showErrorDialog("", getString(R.string.bad_e_mail_format), -1);
				loginEmailEdit.requestFocus();
			} else {
				password = loginPasswordEdit.getText().toString();

				if (!AccountManager2.isValidPassword(password)) {
					showErrorDialog("", getString(R.string.wrong_id_or_password), -1);
					loginPasswordEdit.requestFocus();
				} else {
					ViewUtils.hideKeyboard(this, loginEmailEdit, null);
					requestConnect();
				}
			}
			break;
		case R.id.login_email_mdn_info_text:
			if (loginEmailEdit != null) {
				loginEmailEdit.setText("");
			}
			if (loginPasswordEdit != null) {
				loginPasswordEdit.setText("");
			}
			showStep(VIEW_LOGIN_GO_MDN_JOIN);
			break;
		case R.id.login_email_start_facebook_btn: // 페이스북으로 틱톡 로그인
			// Facebook login connects and shows the Facebook screen. The actual login request
			// starts from the Facebook result handling.
			joinMode = FACEBOOK_LOGIN;
			requestConnect();
			showStep(VIEW_LOGIN_FACEBOOK);
			break;

		case R.id.login_email_search_pw_ok_btn: // 패스워드 찾기 확인
			// Recovery only checks the address, then connects. onServerConnected sees
			// VIEW_LOGIN_EMAIL_SEARCH and asks for a code by email.
			email = searchPwEdit.getText().toString().toLowerCase();

			if (email.length() > 100) {
				showErrorDialog("", getString(R.string.bad_e_mail_format), VIEW_LOGIN_EMAIL_SEARCH);
			} else if (!AccountManager2.isValidEmail(email)) {
				showErrorDialog("", getString(R.string.bad_e_mail_format), VIEW_LOGIN_EMAIL_SEARCH);
			} else {
				requestConnect();
			}
			break;
		case R.id.login_go_join_mdn_btn:
			// With a Korean SIM, network or locale the user goes through the in-app license
			// screen. Otherwise the shorter agreement dialog appears.
			if (isKoreanSim()) { // 한국 유심인 경우
				showStep(VIEW_JOIN_MDN_LICENSE);
			} else {
				showDialog(DIALOG_CHOOSE_REGISTER); // 이용약관으로 이동
			}
			break;
		case R.id.welcome_already_regist: // 가입되어 있음
			showStep(VIEW_LOGIN_EMAIL);
			break;
		case R.id.welcome_register_btn: // 틱톡 가입
			if (isKoreanSim()) { // 한국 유심인 경우
				showStep(VIEW_JOIN_MDN_LICENSE);
			} else {
				showDialog(DIALOG_CHOOSE_REGISTER); // 이용약관으로 이동
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends command 101 with no arguments. A RemoteException is only printed.
	 */
	final void sendCancelService() {
		try {
			if (remoteService != null) {
				remoteService.onService(101, null, null, null, null, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends command 100 with serverHost and serverPort after opening the wait dialog. Reply code
	 * 200 reaches onServerConnected, which sends the request for the current mode. With no bound
	 * service it first stops, restarts and rebinds the service and sets serviceRebound; the
	 * command is sent only when remoteService is non-null.
	 */
	final void requestConnect() {
		try {
			DebugLog.error(TAG, "requestConnect mService 1:: " + remoteService);
			if (remoteService == null) {
				unbindService(serviceConnection);
				stopService(new Intent(activity, InstallService.class));
				bindInstallService();

				serviceRebound = true;
				DebugLog.error(TAG, "requestConnect mService 2:: " + remoteService);
			}
			if (remoteService != null) {
				showWaitDialog(getString(R.string.InstallActivity_wait));
				remoteService.onService(100, serverHost, Integer.toString(serverPort), null, null, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			serviceRebound = false;
			showConnectError();
		}
	}

	/**
	 * Asks the server to send a phone code (command 2001). Example: in SMS mode with isoCode "DE",
	 * version code 120 and consent given, the payload is
	 * "*:R:MDN:1:<fullPhoneNumber>:SMS:DE:A:<hash>::120::1". A voice request repeats the ISO
	 * before the consent flag, ending in "::120:DE:1".
	 */
	void requestMdnCode(int mode) {
		DebugLog.error(TAG, "requestJoinMdnSeq1");

		// Records when the request was made and disables the title button until the code boxes are
		// filled.
		lastRequestTime = System.currentTimeMillis();
		setTitleBarEnabled(false);

		try {
			if (remoteService != null) {
				requestMode = mode;
				String svc;
				if (mode == voiceCallMode) {
					svc = "VCALL";
				} else {
					svc = "SMS";
				}

				showWaitDialog(getString(R.string.InstallActivity_wait));

				// Device id source: the telephony id, or "0" if it is missing. From Froyo on, "0"
				// is replaced by the secure ANDROID_ID, again with "0" if that is missing too. The
				// same chain appears in the email and Facebook requests.
				String deviceId = "0";
				TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
				if (telephonyManager != null) {
					deviceId = telephonyManager.getDeviceId();
					if (deviceId == null) {
						deviceId = "0";
					}
				}

				if (deviceId.equals("0") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					// also use the secure-id
					deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);

					if (deviceId == null) {
						deviceId = "0";
					}
				}

				// The hash from SessionManager.md5Hex is also cached in
				// SessionManager.deviceIdCache.
				String deviceIdHash = SessionManager.deviceIdCache = SessionManager.md5Hex(deviceId);

				StringBuilder sb = new StringBuilder();
				sb.append("*:R:MDN:1");
				sb.append(":" + fullPhoneNumber);
				sb.append(":" + svc);
				sb.append(":" + isoCode);
				sb.append(":A");
				sb.append(":" + deviceIdHash);
				sb.append("::" + Common.getVersionCode());

				if (mode == voiceCallMode) {
					sb.append(":" + isoCode);
				} else {
					sb.append(":");
				}

				if (policyAgreed) {
					sb.append(":1");
				} else {
					sb.append(":0");
				}

				remoteService.onService(2001, sb.toString(), fullPhoneNumber, null, null, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			showConnectError();
		}
		// Set after the attempt whatever its outcome, so later replies are read as answers to a
		// pending registration.
		requestSent = true;
	}

	/**
	 * Sends the typed phone code with the fixed prefix and fullPhoneNumber as command 2002.
	 */
	final void requestJoinMdnSeq2(String joinCode) {
		DebugLog.error(TAG, "requestJoinMdnSeq2");

		try {
			if (remoteService != null) {
				showWaitDialog(getString(R.string.InstallActivity_wait));
				remoteService.onService(2002, "*:R:MDN:2:", joinCode, fullPhoneNumber, null, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			showConnectError();
		}
	}

	/**
	 * Phone sign-up's third step (command 2003): the profile name, encoded with
	 * CommonUtils.encodeText, is appended after a colon.
	 */
	private void requestJoinMdnSeq3() {
		DebugLog.error(TAG, "requestJoinMdnSeq3");

		try {
			if (remoteService != null) {
				showWaitDialog(getString(R.string.InstallActivity_wait));

				String nickname = ":" + CommonUtils.encodeText(profileNameEdit.getText().toString());

				remoteService.onService(2003, "*:R:MDN:3" + nickname, null, null, null, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			showConnectError();
		}
	}

	/**
	 * Email sign-up (command 2004): the email is passed alone, and the payload is "<SHA-256
	 * password>:<iso>:A:<device hash>::<version>". Also used for the code resend on the email code
	 * screen.
	 */
	final void requestEmailJoin() {
		try {
			if (remoteService != null) {
				showWaitDialog(getString(R.string.InstallActivity_wait));

				String deviceId = "0";
				TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
				if (telephonyManager != null) {
					deviceId = telephonyManager.getDeviceId();
					if (deviceId == null) {
						deviceId = "0";
					}
				}

				if (deviceId.equals("0") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					// also use the secure-id
					deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
					if (deviceId == null) {
						deviceId = "0";
					}
				}
				String deviceHash = SessionManager.md5Hex(deviceId);
				DebugLog.error("test", "1 deviceID " + deviceId);
				DebugLog.error("test", "1 deviceID md5 " + deviceHash);
				SessionManager.deviceIdCache = deviceHash;

				StringBuilder sb = new StringBuilder();
				sb.append(SessionManager.encryptPasswordSha256(password));
				sb.append(":" + isoCode);
				sb.append(":A");
				sb.append(":" + deviceHash);
				sb.append("::" + Common.getVersionCode());

				DebugLog.error("test", "join email");

				remoteService.onService(2004, email, sb.toString(), null, null, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			showConnectError();
		}
		requestSent = true;
	}

	/**
	 * Sends the typed email code with the fixed prefix and the email as command 2005.
	 */
	private void requestEmailVerify(String joinCode) {
		try {
			if (remoteService != null) {
				showWaitDialog(getString(R.string.InstallActivity_wait));
				remoteService.onService(2005, "*:R:EMAIL:2:", joinCode, email, null, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			showConnectError();
		}
	}

	/**
	 * Sends the email sign-up's profile step (command 2006) with the encoded name, mirroring the
	 * phone sign-up's third step.
	 */
	private void commitEmailLogin() {
		try {
			if (remoteService != null) {
				showWaitDialog(getString(R.string.InstallActivity_wait));

				String nickname = ":" + CommonUtils.encodeText(profileNameEdit.getText().toString());

				remoteService.onService(2006, "*:R:EMAIL:3" + nickname, null, null, null, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			showConnectError();
		}
	}

	/**
	 * Email login (command 3000). joinCode chooses the password hash: "MD5" uses
	 * encryptPasswordMd5 and anything else SHA-256, and joinCode itself is sent as the third
	 * argument. onServerConnected starts with "SHA256", and onLoginResponse retries with "MD5"
	 * when the reply is "390". The last argument is "<version>:A:<device hash>::0".
	 */
	private void requestEmailLogin(String joinCode) {
		DebugLog.error(TAG, "requestLoginEmail");
		try {
			if (remoteService != null) {
				showWaitDialog(getString(R.string.InstallActivity_wait));
				String deviceId = "0";
				TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
				if (telephonyManager != null) {
					deviceId = telephonyManager.getDeviceId();
					if (deviceId == null) {
						deviceId = "0";
					}
				}

				if (deviceId.equals("0") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					// also use the secure-id
					deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
					if (deviceId == null) {
						deviceId = "0";
					}
				}
				String deviceIdHash = SessionManager.md5Hex(deviceId);
				int version = Common.getVersionCode();
				DebugLog.error("test", "1 deviceID " + deviceId);
				DebugLog.error("test", "1 deviceID md5 " + deviceIdHash);
				SessionManager.deviceIdCache = deviceIdHash;

				StringBuilder sb = new StringBuilder();
				sb.append(version);
				sb.append(":A");
				sb.append(":" + deviceIdHash);
				sb.append("::0");

				String password2 = "";
				if (!TextUtils.isEmpty(joinCode) && joinCode.equals("MD5")) {
					password2 = SessionManager.encryptPasswordMd5(password);
				} else {
					password2 = SessionManager.encryptPasswordSha256(password);
				}

				remoteService.onService(3000, email, password2, joinCode, sb.toString(), false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			showConnectError();
		}
	}

	/**
	 * Confirms the email login (command 3001). A RemoteException is only printed, with no error
	 * dialog.
	 */
	private void commitEmailLoginStep() {
		try {
			if (remoteService != null) {
				showWaitDialog(getString(R.string.InstallActivity_wait));
				remoteService.onService(3001, "*:L:EMAIL:2:COMMIT", null, null, null, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the email as command 3002, which asks for a code by email. It starts password recovery
	 * and also repeats the request from the code screen in EMAIL_LOGIN mode.
	 */
	private void retryEmailVerify() {
		try {
			if (remoteService != null) {
				showWaitDialog(getString(R.string.InstallActivity_wait));
				remoteService.onService(3002, email, null, null, null, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			showConnectError();
		}
	}

	/**
	 * Sends the typed email code as command 3003. onTitleRight uses it on the code screen in
	 * EMAIL_LOGIN mode, which is the password recovery path.
	 */
	private void requestEmailResend(String joinCode) {
		try {
			if (remoteService != null) {
				showWaitDialog(getString(R.string.InstallActivity_wait));
				remoteService.onService(3003, joinCode, null, null, null, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			showConnectError();
		}
	}

	/**
	 * Sends the new password as a SHA-256 hash (command 3004), then goes straight back to the
	 * login screen without waiting for the reply.
	 */
	private void submitPasswordChange() {
		try {
			if (remoteService != null) {
				showWaitDialog(getString(R.string.InstallActivity_wait));
				remoteService.onService(3004, SessionManager.encryptPasswordSha256(password), null, null, null, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			showConnectError();
		}

		showStep(VIEW_LOGIN_EMAIL); // 완료 액션으로 로그인 화면 이동
	}

	/**
	 * Facebook sign-up (command 2007) with facebookId, the session's access token, and a payload
	 * of the token plus "<iso>:A:<device hash>::<version>:<consent>". Requires FacebookManager's
	 * session to be set. Without a service it shows the connection error, but still marks the
	 * request as sent.
	 */
	final void requestFacebookJoin() {
		try {
			if (remoteService != null) {
				showWaitDialog(getString(R.string.InstallActivity_wait));

				String deviceId = "0";

				TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
				if (telephonyManager != null) {
					deviceId = telephonyManager.getDeviceId();
					if (deviceId == null) {
						deviceId = "0";
					}
				}
				if (deviceId.equals("0") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					// also use the secure-id
					deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
					if (deviceId == null) {
						deviceId = "0";
					}
				}

				Session session = FacebookManager.getInstance().getSession();
				String deviceHash = SessionManager.md5Hex(deviceId);
				DebugLog.error("test", "1 deviceID " + deviceId);
				DebugLog.error("test", "1 deviceID md5 " + deviceHash);
				SessionManager.deviceIdCache = deviceHash;

				StringBuilder sb = new StringBuilder();
				sb.append(session.getAccessToken());
				sb.append(":" + isoCode);
				sb.append(":A");
				sb.append(":" + deviceHash);
				sb.append("::" + Common.getVersionCode());

				if (policyAgreed) {
					sb.append(":1");
				} else {
					sb.append(":0");
				}

				remoteService.onService(2007, facebookId, session.getAccessToken(), sb.toString(), null, false);

			} else {
				showConnectError();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			showConnectError();
		}

		requestSent = true;
	}

	/**
	 * Facebook sign-up's profile step (command 2008) with the encoded name from the profile box.
	 */
	private void submitFacebookProfile() {
		try {
			if (remoteService != null) {
				showWaitDialog(getString(R.string.InstallActivity_wait));

				String nickname = ":" + CommonUtils.encodeText(profileNameEdit.getText().toString());
				remoteService.onService(2008, "*:R:FACEBOOK:2" + nickname, null, null, null, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			showConnectError();
		}
	}

	/**
	 * Same command with "%00" in place of a name, for a Facebook sign-up that skips the profile.
	 * facebookRetry makes InstallTask take its pending-sync path.
	 */
	private void skipFacebookProfile() {
		try {
			if (remoteService != null) {
				facebookRetry = true;
				showWaitDialog(getString(R.string.InstallActivity_wait));
				remoteService.onService(2008, "*:R:FACEBOOK:2:%00", null, null, null, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			showConnectError();
		}
	}

	/**
	 * Facebook login (command 3005) with facebookId, joinCode and "<version>:A:<device hash>::0".
	 */
	final void requestFacebookLogin(String joinCode) {
		DebugLog.error(TAG, "requestLoginFabook");
		try {
			if (remoteService != null) {
				showWaitDialog(getString(R.string.InstallActivity_wait));
				String deviceId = "0";
				TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
				if (telephonyManager != null) {
					deviceId = telephonyManager.getDeviceId();
					if (deviceId == null) {
						deviceId = "0";
					}
				}
				if (deviceId.equals("0") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					// also use the secure-id
					deviceId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
					if (deviceId == null) {
						deviceId = "0";
					}
				}

				String deviceIdHash = SessionManager.md5Hex(deviceId);
				int version = Common.getVersionCode();

				SessionManager.deviceIdCache = deviceIdHash;
				StringBuilder sb = new StringBuilder();
				sb.append(version);
				sb.append(":A");
				sb.append(":" + deviceIdHash);
				sb.append("::0");

				remoteService.onService(3005, facebookId, joinCode, sb.toString(), null, false);
			} else {
				showConnectError();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			showConnectError();
		}
	}

	/**
	 * Confirms the Facebook login (command 3006).
	 */
	private void commitFacebookLogin() {
		try {
			remoteService.onService(3006, "*:L:FACEBOOK:2:COMMIT", null, null, null, false);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for the region list (command 5001). Its reply 5003 leads to onRegionInfoResponse.
	 */
	private void requestRegionInfo() {
		try {
			if (remoteService != null) {
				showWaitDialog(getString(R.string.InstallActivity_wait));
				remoteService.onService(5001, "!:C:0", null, null, null, false);
			} else {
				showConnectError();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			showConnectError();
		}
	}

	/**
	 * Asks for server addresses (command 5000, "!:D:0:<region>"). If the account key maps to an
	 * ISO other than isoCode, that ISO and its calling code are adopted and its region is
	 * requested; otherwise RegionManager's own country code is used.
	 */
	private void requestServerIp() {
		try {
			if (remoteService != null) {
				showWaitDialog(getString(R.string.InstallActivity_wait));
			}

			String iso = RegionManager.getInstance().getIsoForNumber(SessionManager.accountKey);
			DebugLog.error(TAG, "requestServerIp selectedCountryIsoCode:: " + isoCode + ", iso :: " + iso);
			if (!TextUtils.isEmpty(iso) && !isoCode.equals(iso)) {
				isoCode = iso;
				countryCode = RegionManager.getInstance().getCallingCodeForIso(isoCode);

				String region = RegionManager.getInstance().getRegionForCountry(isoCode);
				remoteService.onService(5000, String.format("!:D:0:%s", region), null, null, null, false);
			} else {
				remoteService.onService(5000, String.format("!:D:0:%s", RegionManager.getInstance().getMyCountryCode()),
						null, null, null, false);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			showConnectError();
		}
	}

	/**
	 * Runs after the service reports a connection. A phone sign-up asks for an SMS code;
	 * EMAIL_LOGIN asks for a recovery code on the recovery screen and logs in elsewhere. Other
	 * modes send nothing from here.
	 */
	public void onServerConnected() {
		if (joinMode == MEMBERSHIP_MDN) {
			requestMdnCode(smsMode);
		} else if (joinMode == EMAIL_LOGIN) {
			if (currentScreen == VIEW_LOGIN_EMAIL_SEARCH) {
				retryEmailVerify();
			} else {
				requestEmailLogin("SHA256");
			}
		}
	}

	/**
	 * Reply to the phone code request. Fields 2 and 3 of the colon-split reply become statusCode
	 * and statusFlag; for example "a:b:M:X" gives M and X. Fewer than four fields counts as a
	 * connection error. The first reply opens the code screen; a resend only shows a notice, and
	 * only for SMS.
	 */
	public void onRegisterResponse(String protocol) {
		String[] array = protocol.split(":");
		if (array != null && array.length >= 4) {
			statusCode = array[2];
			statusFlag = array[3];
			if (resendRequested) {
				if (requestMode == smsMode) {
					resendCount = 0;
					showErrorDialog("", getString(R.string._verification_number_resended), -1);
				}
			} else {
				showStep(VIEW_JOIN_VERIFY);
			}
			retrying = false;
			requestSent = false;
		} else {
			showConnectError();
		}
	}

	/**
	 * Reply to the phone code. "100" continues by status: S/X goes to the verify-ok screen, M/X
	 * too unless this is an email sign-up, and anything else to goNextAfterVerify. "301" and "303"
	 * clear the boxes and report a failed check.
	 */
	public void onVerifyResponse(String protocol) {
		if (protocol.equals("100")) {
			if (statusCode.equals("S") && statusFlag.equals("X")) {
				showStep(VIEW_JOIN_VERIFY_OK);
			} else if (statusCode.equals("M") && statusFlag.equals("X")) {
				if (joinMode == MEMBERSHIP_EMAIL) {
					goNextAfterVerify();
				} else {
					showStep(VIEW_JOIN_VERIFY_OK);
				}
			} else {
				goNextAfterVerify();
			}
		} else if (protocol.equals("301")) {
			clearMdnAuthFields();
			showErrorDialog("", getString(R.string.InstallActivity_verify_fail), VIEW_JOIN_VERIFY);
		} else if (protocol.equals("303")) {
			clearMdnAuthFields();
			showErrorDialog("", getString(R.string.InstallActivity_verify_fail), VIEW_JOIN_VERIFY);
		} else {
			showConnectError();
		}
	}

	/**
	 * "500" re-enables the title button and reports a connection error. When a registration is
	 * pending, the reply is kept in protocolC and its status read from fields 1 and 2, unlike the
	 * register reply's 2 and 3. A Facebook sign-up that needs no verify-ok screen is saved at
	 * once. With no registration pending, the reply is the account data and is saved directly.
	 */
	public void onJoinSeqResponse(String protocol) {
		DebugLog.error(TAG, "responseJoinSeq3");
		if (protocol != null) {
			if (protocol.equals("500")) {
				setTitleBarEnabled(true);
				showConnectError();
			} else {
				if (requestSent) {
					protocolC = protocol;
					String[] array = protocol.split(":");
					if (array != null) {
						statusCode = array[1];
						statusFlag = array[2];
					}
					if (statusCode.equals("S") && statusFlag.equals("X")) {
						showStep(VIEW_JOIN_VERIFY_OK);
					} else if (statusCode.equals("M") && statusFlag.equals("X")) {
						if (joinMode == MEMBERSHIP_EMAIL) {
							goNextAfterVerify();
						} else {
							showStep(VIEW_JOIN_VERIFY_OK);
						}
					} else if (joinMode == MEMBERSHIP_FACEBOOK) {
						saveProtocolInfo(protocol);
					} else {
						goNextAfterVerify();
					}
				} else {
					saveProtocolInfo(protocol);
				}
			}
		}
	}

	/**
	 * Stores the raw reply, the network operator name and the session fields from fixed positions:
	 * account key 0, user id 4, auth hash 5, secret 6, nickname 7, auth id 8. It then stores the
	 * identity for the sign-up mode and continues to distributeServer. A reply with fewer fields
	 * throws, which is caught and shown as a connection error.
	 */
	private void saveProtocolInfo(String protocol) {
		try {
			DebugLog.error(TAG, "save protocol");
			PrefManager.getInstance().putString(getApplicationContext(), "prefkey.ProtocolC", protocol);

			// 통신사 정보 가져오기
			TelephonyManager v = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
			if (v != null) {
				String msp = v.getNetworkOperatorName();
				if (msp != null && !msp.equals("")) {
					PrefManager.getInstance().putString(getApplicationContext(), "Network.operator", msp);
					RensaFenApplication.networkOperator = msp;
				}
			}

			DebugLog.error(TAG, "receive");

			String[] elements = protocol.split(":");
			SessionManager.accountKey = elements[0];
			SessionManager.userId = elements[4];
			SessionManager.authHash = elements[5];
			SessionManager.setAuthSecret(elements[6]);
			nickname = elements[7];
			SessionManager.authId = elements[8];

			if (joinMode == MEMBERSHIP_MDN) {
				AccountManager2.setMdn(fullPhoneNumber);
			} else if (joinMode == MEMBERSHIP_EMAIL) {
				AccountManager2.setEmail(email);
				AccountManager2.setEmailPassword(SessionManager.encryptPasswordSha256(password));
				AccountManager2.setEmailVerified(emailVerified);
			} else if (joinMode == MEMBERSHIP_FACEBOOK) {
				AccountManager2.setFacebookToken(facebookId);
			}

			AccountManager2.setAccountPopupShown(true);

			// The install chain continues only if a server group was chosen and the backup file
			// written. Otherwise the service is told to cancel.
			if (distributeServer(serverBackupInfo)) {
				requestRegionInfo();
			} else {
				sendCancelService();
				showConnectError();
			}

		} catch (Exception e) {
			e.printStackTrace();
			showConnectError();
		}
	}

	/**
	 * Login failures: "300" no such account (Facebook or email wording), "304" timeout back to
	 * welcome, "201" wrong password, and "390" repeats the login with the MD5 password hash.
	 * Anything else asks the user to retry.
	 */
	public void onLoginResponse(String protocol) {
		try {
			if (protocol != null && protocol.equals("300")) {
				if (joinMode == FACEBOOK_LOGIN) {
					showErrorDialog("", getString(R.string.account_facebook_not_exist), VIEW_LOGIN_EMAIL);
				} else {
					showErrorDialog("", getString(R.string.account_email_not_exist), VIEW_LOGIN_EMAIL);
				}
			} else if (protocol != null && protocol.equals("304")) {
				showErrorDialog("", getString(R.string.login_time_out), VIEW_WELCOME);
			} else if (protocol != null && protocol.equals("201")) {
				showErrorDialog("", getString(R.string.wrong_exist_password), VIEW_LOGIN_EMAIL);
			} else if (protocol != null && protocol.equals("390")) {
				requestEmailLogin("MD5");
			} else {
				showErrorDialog("", getString(R.string.failed_please_retry), VIEW_LOGIN_EMAIL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns error replies into dialogs. Replies with fields are matched on field 0 and bare
	 * replies on the whole string. Unknown codes show the network error and return to welcome.
	 */
	public void handleErrorCode(String protocol) {
		if (protocol != null) {
			DebugLog.error("test", "protocol :: " + protocol);
			try {
				if (protocol.contains(":")) {
					String[] mArray = protocol.split(":");
					// "304" is the code request limit. Field 2 holds seconds and is shown as whole
					// hours or minutes.
					if (mArray != null && mArray[0].equals("304")) { // 코드요청 시간 제한
						if (mArray.length > 2) {
							// Example: "304:x:5400" gives min (90 % 60) = 30 and hr (1 % 24) = 1,
							// so the hour message shows 1. "304:x:1800" gives hr 0 and min 30, so
							// the minute message shows 30. "304:x:45" gives 0 for both, so the
							// minute message shows 1.
							long netDate = Long.parseLong(mArray[2]);
							long min = (netDate / 60L) % 60L;
							long hr = (netDate / 3600L) % 24L;

							if (hr > 0L) {
								if (requestMode == voiceCallMode) {
									showErrorDialog("", getString(R.string._request_voicecall_error_24, Long.toString(hr)), VIEW_JOIN_VERIFY);
								} else {
									// After an SMS resend the user returns to the code screen; a
									// first request returns to the number entry. Voice call errors
									// always return to the code screen.
									showErrorDialog("", getString(R.string._request_sms_error_24, Long.toString(hr)),
											resendRequested ? VIEW_JOIN_VERIFY : VIEW_JOIN_MDN_REQUEST);
								}
							} else if (min > 0L) {
								if (requestMode == voiceCallMode) {
									showErrorDialog("", getString(R.string._request_voicecall_error_30, Long.toString(min)), VIEW_JOIN_VERIFY);
								} else {
									showErrorDialog("", getString(R.string._request_sms_error_30, Long.toString(min)),
											resendRequested ? VIEW_JOIN_VERIFY : VIEW_JOIN_MDN_REQUEST);
								}
							} else {
								if (requestMode == voiceCallMode) {
									showErrorDialog("", getString(R.string._request_voicecall_error_30, "1"), VIEW_JOIN_VERIFY);
								} else {
									showErrorDialog("", getString(R.string._request_sms_error_30, "1"),
											resendRequested ? VIEW_JOIN_VERIFY : VIEW_JOIN_MDN_REQUEST);
								}
							}
						} else {
							if (requestMode == voiceCallMode) {
								showErrorDialog("", getString(R.string._request_voicecall_error_24, "24"), VIEW_JOIN_VERIFY);

							} else {
								showErrorDialog("", getString(R.string._request_sms_error_24, "24"),
										resendRequested ? VIEW_JOIN_VERIFY : VIEW_JOIN_MDN_REQUEST);

							}
						}
					} else if (mArray != null && mArray[0].equals("494")) {
						// "494" and "201" show the existing-email message during an email sign-up
						// and the network error otherwise.
						if (joinMode == MEMBERSHIP_EMAIL) {
							showErrorDialog("", getString(R.string.wrong_exist_email), -1);
							if (emailEdit != null) {
								emailEdit.setFocusable(true);
							}
						} else {
							showErrorDialog("", getString(R.string.InstallActivity_failed_network), VIEW_WELCOME);
						}
					} else if (mArray != null && mArray[0].equals("201")) {
						if (joinMode == MEMBERSHIP_EMAIL) {
							showErrorDialog("", getString(R.string.wrong_exist_email), -1);
							if (emailEdit != null) {
								emailEdit.setFocusable(true);
							}
						} else {
							showErrorDialog("", getString(R.string.InstallActivity_failed_network), VIEW_WELCOME);
						}
					} else if (mArray != null && mArray[0].equals("497")) {
						// "497" rejects the phone number and clears it for re-entry during a phone
						// sign-up.
						if (joinMode == MEMBERSHIP_MDN) {
							if (phoneNumberEdit != null) {
								showErrorDialog("", getString(R.string.account_mdn_incorrect), -1);
								phoneNumberEdit.setText("");
								phoneNumberEdit.setFocusable(true);
							}
						} else {
							showErrorDialog("", getString(R.string.InstallActivity_failed_network), VIEW_WELCOME);
						}
					} else if (mArray != null && mArray[0].equals("301")) {
						// "301" and "303" clear the code boxes of whichever sign-up is running and
						// report a failed check. Other modes get no dialog.
						if (joinMode == MEMBERSHIP_MDN) {
							clearMdnAuthFields();
							showErrorDialog("", getString(R.string.InstallActivity_verify_fail), VIEW_JOIN_VERIFY);

						} else if (joinMode == MEMBERSHIP_EMAIL) {
							clearEmailAuthFields();
							showErrorDialog("", getString(R.string.InstallActivity_verify_fail), VIEW_JOIN_EMAIL_VEIFY);

						}
					} else if (mArray != null && mArray[0].equals("303")) {
						if (joinMode == MEMBERSHIP_MDN) {
							clearMdnAuthFields();
							showErrorDialog("", getString(R.string.InstallActivity_verify_fail), VIEW_JOIN_VERIFY);

						} else if (joinMode == MEMBERSHIP_EMAIL) {
							clearEmailAuthFields();
							showErrorDialog("", getString(R.string.InstallActivity_verify_fail), VIEW_JOIN_EMAIL_VEIFY);

						}
					} else {
						showErrorDialog("", getString(R.string.InstallActivity_failed_network), VIEW_WELCOME);
					}
				} else {
					if (protocol.equals("494")) {
						if (joinMode == MEMBERSHIP_EMAIL) {
							showErrorDialog("", getString(R.string.wrong_exist_email), -1);
							if (emailEdit != null) {
								emailEdit.setFocusable(true);
							}
						} else {
							showErrorDialog("", getString(R.string.InstallActivity_failed_network), VIEW_WELCOME);
						}
					} else if (protocol != null && protocol.equals("201")) {
						if (joinMode == MEMBERSHIP_EMAIL) {
							showErrorDialog("", getString(R.string.wrong_exist_email), -1);
							if (emailEdit != null) {
								emailEdit.setFocusable(true);
							}
						} else {
							showErrorDialog("", getString(R.string.InstallActivity_failed_network), VIEW_WELCOME);
						}
					} else if (protocol != null && protocol.equals("497")) {
						if (joinMode == MEMBERSHIP_MDN) {
							showErrorDialog("", getString(R.string.account_mdn_incorrect), -1);
							if (phoneNumberEdit != null) {
								phoneNumberEdit.setText("");
								phoneNumberEdit.setFocusable(true);
							}
						} else {
							showErrorDialog("", getString(R.string.InstallActivity_failed_network), VIEW_WELCOME);
						}
					} else {
						showErrorDialog("", getString(R.string.InstallActivity_failed_network), VIEW_WELCOME);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the login replies for both email and Facebook (codes 4000 and 4005). The status
	 * comes from fields 1 and 2, and the whole reply is kept in facebookProtocol for
	 * onFacebookSessionResponse. S/X shows the verify-ok screen; otherwise email login commits
	 * directly, and Facebook login commits unless M/X sends it to the verify-ok screen.
	 */
	public void onFacebookLoginResponse(String protocol) {

		if (protocol != null) {
			try {
				String[] array = protocol.split(":");
				if (array != null) {
					statusCode = array[1];
					statusFlag = array[2];
				}

				facebookProtocol = protocol;

				if (statusCode.equals("S") && statusFlag.equals("X")) {
					showStep(VIEW_JOIN_VERIFY_OK);
				} else if (statusCode.equals("M") && statusFlag.equals("X")) {
					if (joinMode == EMAIL_LOGIN) {
						commitEmailLoginStep();
					} else {
						showStep(VIEW_JOIN_VERIFY_OK);
					}
				} else if (joinMode == EMAIL_LOGIN) {
					commitEmailLoginStep();
				} else {
					commitFacebookLogin();
				}
			} catch (Exception e) {
				e.printStackTrace();
				showConnectError();
			}
		}
	}

	/**
	 * The final login reply supplies the auth id. It needs the reply saved by
	 * onFacebookLoginResponse and otherwise reports a connection error.
	 */
	public void onFacebookSessionResponse(String protocol) {
		if (this.facebookProtocol != null) {
			saveProtocolAndLogin(facebookProtocol, protocol);
		} else {
			showConnectError();
		}
	}

	/**
	 * Saves a login reply in the sign-up layout. Example: from fields e0..e9 it stores
	 * "e0:e1:e2:0:e5:e6:e7:e8:<authId>", so account key, user id, auth hash, secret, nickname and
	 * auth id sit at positions 0, 4, 5, 6, 7 and 8, as saveProtocolInfo reads them. When authId is
	 * null, e9 is used.
	 */
	public void saveProtocolAndLogin(String protocol, String authId) {
		// 통신사 정보 가져오기
		TelephonyManager v = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		if (v != null) {
			String msp = v.getNetworkOperatorName();
			if (msp != null && !msp.equals("")) {
				PrefManager.getInstance().putString(getApplicationContext(), "Network.operator", msp);
				RensaFenApplication.networkOperator = msp;
			}
		}

		DebugLog.error(TAG, "receive");

		String[] elements = protocol.split(":");
		String savedProtocol = String.format("%s:%s:%s:%s:%s:%s:%s:%s:%s", elements[0], elements[1], elements[2], "0", // MDN#
				elements[5], elements[6], elements[7], elements[8], authId == null ? elements[9] : authId);

		DebugLog.error(TAG, "save_protocol_c");
		PrefManager.getInstance().putString(getApplicationContext(), "prefkey.ProtocolC", savedProtocol);

		SessionManager.accountKey = elements[0];
		SessionManager.userId = elements[5];
		SessionManager.authHash = elements[6];
		SessionManager.setAuthSecret(elements[7]);
		nickname = elements[8];
		SessionManager.authId = authId == null ? elements[9] : authId;

		if (joinMode == EMAIL_LOGIN) {
			AccountManager2.setEmail(email);
			AccountManager2.setEmailPassword(SessionManager.encryptPasswordSha256(password));
		} else if (joinMode == FACEBOOK_LOGIN) {
			AccountManager2.setFacebookToken(facebookId);
		}

		AccountManager2.setAccountPopupShown(true);

		// The country is derived from the account key, since a login has no country selection.
		String iso = RegionManager.getInstance().getIsoForNumber(elements[0]);
		countryCode = RegionManager.getInstance().getCallingCodeForIso(iso);
		isoCode = iso;

		if (distributeServer(serverBackupInfo)) {
			requestRegionInfo();
		} else {
			sendCancelService();
			showConnectError();
		}
	}

	/**
	 * Marks the user's country before the region list is processed and saved, then asks for server
	 * addresses. A null reply reports a connection error and stops the chain.
	 */
	public void onRegionInfoResponse(String protocol) {
		if (protocol == null) {
			DebugLog.error(TAG, "Installactivity responseRegionInfo :: protocol == null");
			showConnectError();
			return;
		}

		RegionManager manager = RegionManager.getInstance();
		manager.setMyCountry(countryCode, isoCode);
		manager.processRegionMap(protocol);
		manager.saveRegionMap();

		requestServerIp();
	}

	/**
	 * Last step of the chain: the server address map is processed and saved, then installation
	 * starts.
	 */
	public void onServerIpResponse(String protocol) {
		if (protocol == null) {
			DebugLog.error(TAG, "Installactivity responseServerIp :: protocol == null");
			showConnectError();
			return;
		}

		RegionManager.getInstance().processServerIpMap(protocol);
		RegionManager.getInstance().saveServerIpMap();

		startInstallFlow();
	}

	/**
	 * Reply to the email sign-up request. The status comes from fields 2 and 3 and the pending
	 * flag is cleared. The first reply opens the code screen, a resend only shows a notice, and a
	 * null reply is ignored.
	 */
	public void onJoinEmailResponse(String protocol) {
		if (protocol != null) {
			String[] array = protocol.split(":");
			if (array != null && array.length >= 4) {
				statusCode = array[2];
				statusFlag = array[3];
				requestSent = false;

				if (resendRequested) {
					showErrorDialog("", getString(R.string._verification_number_resended), -1);
				} else {
					showStep(VIEW_JOIN_EMAIL_VEIFY);
				}
			} else {
				showConnectError();
			}
		}
	}

	/**
	 * Reply to the email code. "100" marks the email as verified and continues by status like
	 * onVerifyResponse; "301" and "303" clear the email boxes and report a failed check.
	 */
	public void onVerifyEmailResponse(String protocol) {
		if (protocol.equals("100")) {
			emailVerified = true;
			if (statusCode.equals("S") && statusFlag.equals("X")) {
				showStep(VIEW_JOIN_VERIFY_OK);
			} else if (statusCode.equals("M") && statusFlag.equals("X")) {

				if (joinMode == MEMBERSHIP_EMAIL) {
					goNextAfterVerify();
				} else {
					showStep(VIEW_JOIN_VERIFY_OK);
				}
			} else {
				goNextAfterVerify();
			}
		} else if (protocol.equals("301")) {
			clearEmailAuthFields();
			showErrorDialog("", getString(R.string.InstallActivity_verify_fail), VIEW_JOIN_EMAIL_VEIFY);
		} else if (protocol.equals("303")) {
			clearEmailAuthFields();
			showErrorDialog("", getString(R.string.InstallActivity_verify_fail), VIEW_JOIN_EMAIL_VEIFY);
		} else {
			showConnectError();
		}

	}

	/**
	 * Handles reply 1007. Parsing is the same as onJoinEmailResponse, but it moves on by status at
	 * once instead of opening the code screen.
	 */
	public void onEmailJoinResponse(String protocol) {
		if (protocol != null) {
			String[] array = protocol.split(":");
			if (array != null && array.length >= 4) {
				statusCode = array[2];
				statusFlag = array[3];
				requestSent = false;

				if (statusCode.equals("S") && statusFlag.equals("X")) {
					showStep(VIEW_JOIN_VERIFY_OK);
				} else if (statusCode.equals("M") && statusFlag.equals("X")) {
					if (joinMode == MEMBERSHIP_EMAIL) {
						goNextAfterVerify();
					} else {
						showStep(VIEW_JOIN_VERIFY_OK);
					}
				} else {
					goNextAfterVerify();
				}

			} else {
				showConnectError();
			}
		}
	}

	/**
	 * Recovery code request: "200" opens the code screen the first time, or shows the resent
	 * notice and clears the flag on a repeat. "300" means no account with that email.
	 */
	public void onSearchPwResponse(String protocol) {
		if (protocol.equals("200")) {
			if (resendRequested) {
				showErrorDialog("", getString(R.string._verification_number_resended), -1);
				resendRequested = false;
			} else {
				showStep(VIEW_JOIN_EMAIL_VEIFY);
			}
		} else if (protocol.equals("300")) {
			showErrorDialog("", getString(R.string.account_email_not_exist), VIEW_LOGIN_EMAIL_SEARCH);
		} else {
			showConnectError();
		}
	}

	/**
	 * Recovery code check: "200" opens the new-password screen, while "301" and "303" return to
	 * the code screen with an error.
	 */
	public void onChangePwResponse(String protocol) {
		if (protocol.equals("200")) {
			showStep(VIEW_LOGIN_EMAIL_CHANGE);
		} else if (protocol.equals("301")) {
			showErrorDialog("", getString(R.string._verification_number_incorrect), VIEW_JOIN_EMAIL_VEIFY);
		} else if (protocol.equals("303")) {
			showErrorDialog("", getString(R.string._verification_number_incorrect), VIEW_JOIN_EMAIL_VEIFY);
		} else {
			showConnectError();
		}
	}

	/**
	 * Password change: "200" returns to login with a toast, "301" reports failure on the login
	 * screen.
	 */
	public void onLoginPwChangeResponse(String protocol) {
		if (protocol.equals("200")) {
			showStep(VIEW_LOGIN_EMAIL);
			Toast.makeText(getApplicationContext(), R.string.account_email_change_pw_ok_text, Toast.LENGTH_SHORT).show();
		} else if (protocol.equals("301")) {
			showErrorDialog("", getString(R.string.account_email_change_pw_fail_text), VIEW_LOGIN_EMAIL);
		} else {
			showConnectError();
		}
	}

	/**
	 * Shows the network error, then calls Common.selectServerHost. Exceptions from either are only
	 * printed.
	 */
	public void onNetworkError() {
		try {
			showErrorDialog("", getString(R.string.InstallActivity_failed_network), VIEW_WELCOME);
			Common.selectServerHost();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Picks the dialog by the visible screen. On the phone entry screen a plain dialog leaves the
	 * user there; the license and profile screens, the latter after re-enabling the title button,
	 * and all others return to welcome.
	 */
	public void showConnectError() {
		DebugLog.info(TAG, "[onError] ");
		if (toastShown) {
			Toast.makeText(this, R.string.InstallActivity_wrong_authnumber, Toast.LENGTH_LONG).show();
			toastShown = false;
		}

		if (joinMdnRequestStub != null && joinMdnRequestStub.getVisibility() == View.VISIBLE) {
			try {
				MessageDialog pd = new MessageDialog(this);
				pd.setMessage(getString(R.string.InstallActivity_failed_connect));
				pd.setNegativeButton(getString(R.string.button_confirm), new InstallDismissListenerSeven(this, pd));
				pd.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (licenseStub != null && licenseStub.getVisibility() == View.VISIBLE) {
			try {
				showErrorDialog("", this.getString(R.string.InstallActivity_failed_network), VIEW_WELCOME);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (profileLayout != null && profileLayout.getVisibility() == View.VISIBLE) {
			try {
				setTitleBarEnabled(true);
				showErrorDialog("", this.getString(R.string.InstallActivity_failed_network), VIEW_WELCOME);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				showErrorDialog("", this.getString(R.string.InstallActivity_failed_network), VIEW_WELCOME);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses serverBackupInfo as "total:count,host,port:count,host,port…", keying each entry by
	 * its running total of counts. The account key's last four digits modulo total pick the first
	 * entry whose running total is above that value. Example:
	 * "10:4,hostA,7000:6,hostB,7001:4,fwdA,8000:6,fwdB,8001" gives keys 4, 10, 14 and 20. Key
	 * …1237 gives 7, so key 10 (hostB:7001) is chosen, and key 10+10=20 gives forwarding to
	 * fwdB:8001.
	 */
	public boolean distributeServer(String bckInfo) {
		boolean result = false;

		DebugLog.error(TAG, "distributeServer");

		HashMap<Integer, String[]> serverGradeInfo = new LinkedHashMap<Integer, String[]>();
		String accountKey = SessionManager.accountKey;

		int total;
		int selectedServerIdx;
		try {
			// Anything malformed (no colon, a non-number count, a total of 0, or an account key
			// shorter than four characters) throws inside this try and makes the method return
			// false.
			String[] arr = bckInfo.split(":", 2);
			if (arr.length < 2) {
				return false;
			}

			total = Integer.parseInt(arr[0]);

			arr = arr[1].split(":");
			int prevcount = 0;
			for (String string : arr) {
				prevcount += Integer.parseInt(string.split(",", 2)[0]);
				String listenStr = string.split(",", 2)[1];
				String[] serverinfo = listenStr.split(",");
				serverGradeInfo.put(prevcount, serverinfo);
			}

			String idx = accountKey.substring(accountKey.length() - 4);
			int accountNumberTail = Integer.parseInt(idx);
			int serverId = accountNumberTail % total;

			// first group whose cumulative weight exceeds the id, otherwise the last group
			Iterator<Integer> iterator = serverGradeInfo.keySet().iterator();
			selectedServerIdx = 0;
			do {
				if (!iterator.hasNext()) {
					break;
				}
				selectedServerIdx = iterator.next();
			} while (serverId >= selectedServerIdx);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		String[] arr = serverGradeInfo.get(selectedServerIdx);
		// The forwarding entry sits total counts after the chosen one, so it exists only when the
		// list carries a second run of entries.
		String[] listenerInfo = serverGradeInfo.get(selectedServerIdx + total);

		if (arr != null) {
			String host = arr[0];
			int port = Integer.parseInt(arr[1]);
			serverHost = host;
			serverPort = port;

			if (listenerInfo != null && listenerInfo.length > 0) {
				forwardHost = listenerInfo[0];
				forwardPort = Integer.parseInt(listenerInfo[1]);

				SessionManager.setForwardingHost(forwardHost);
				SessionManager.setForwardingPort(forwardPort);
				PrefManager.getInstance().putString(SessionManager.getContext(), "pref.forwarding", forwardHost + ":" + forwardPort);
			}

			// 백업정보 파일 생성
			String backupName = StorageDirectories.getDataDirectory() + "c_base.dat";
			// Writes the choice to c_base.dat in the data directory. The directories are created
			// if the file is missing; a failed create is retried once after two seconds, and an
			// existing file is deleted and recreated before it is overwritten.
			File bckFile = new File(backupName);
			if (!bckFile.exists()) {
				StorageDirectories.initDirectories();
			}

			if (!bckFile.exists()) {
				try {
					bckFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();

					try {
						Thread.sleep(2000L);
						bckFile.createNewFile();
					} catch (Exception f) {
						f.printStackTrace();
					}
				}
			} else {
				try {
					bckFile.delete();
					bckFile.createNewFile();
				} catch (IOException g) {
					g.printStackTrace();
				}
			}

			try {
				// The record is "<key>:<host>:<port>!<whole list>\r\n", encrypted with
				// AesHexCipher. If encryption throws the method returns false; if it returns null
				// nothing is written, yet the method still returns true.
				String message = selectedServerIdx + ":" + host + ":" + port + "!" + bckInfo + "\r\n";
				String encStr;

				try {
					encStr = AesHexCipher.encrypt("ENCRYPTION_KEY_PLACEHOLDER", message);
				} catch (Exception crypt) {
					crypt.printStackTrace();
					return false;
				}

				if (encStr != null) {
					FileOutputStream t_out = new FileOutputStream(bckFile, false);
					try {
						t_out.write(encStr.getBytes());
						t_out.flush();
					} finally {
						t_out.close();
					}
				}
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			return false;
		}

		return result;
	}

	/**
	 * Moves the focus forward once the focused box has text. The checks run in order, so one call
	 * can skip over boxes that are already filled. The title button is enabled when viewStep is
	 * true or all four boxes hold text.
	 */
	void updateAuthFocus(boolean viewStep) {
		if (authEdit1.isFocused() && authEdit1.getText().toString().trim().length() > 0) {
			authEdit2.requestFocus();
		}
		if (authEdit2.isFocused() && authEdit2.getText().toString().trim().length() > 0) {
			authEdit3.requestFocus();
		}
		if (authEdit3.isFocused() && authEdit3.getText().toString().trim().length() > 0) {
			authEdit4.requestFocus();
		}

		if (viewStep || authEdit1.getText().toString().trim().length() > 0 && authEdit2.getText().toString().trim().length() > 0
				&& authEdit3.getText().toString().trim().length() > 0 && authEdit4.getText().toString().trim().length() > 0) {
			setTitleBarEnabled(true);
		} else {
			setTitleBarEnabled(false);
		}
	}

	/**
	 * Runs the task at once and then every 1000 ms. Callers must stop an earlier timer first, as
	 * hideStep does.
	 */
	private void startAuthTimer() {
		authTimer = new Timer();
		authTimerTask = new BackgroundChangeTask(this);
		authTimer.scheduleAtFixedRate(authTimerTask, 0L, 1000L);
	}

	/**
	 * The Timer is cancelled and dropped; authTimerTask keeps its last value.
	 */
	private void stopAuthTimer() {
		if (authTimer != null) {
			authTimer.cancel();
		}
		authTimer = null;
	}

	/**
	 * Shows the progress dialog with msg through the "argMsg" key that onPrepareDialog reads.
	 */
	private void showWaitDialog(String msg) {
		Bundle bundle = new Bundle();
		bundle.putString("argMsg", msg);
		showDialog(DIALOG_PROGRESS, bundle);
	}

	/**
	 * Clears the join state: identity fields, pending flags, the stored reply, consent boxes and
	 * the accept button. It then reloads the default country, logs out of Facebook, resets the
	 * photo on the UI thread and stops the code timer. policyAgreed is left unchanged.
	 */
	void resetState() {
		emailVerified = false;
		email = null;
		facebookId = null;
		fullPhoneNumber = null;
		password = null;
		rawPhoneNumber = null;
		requestSent = false;
		protocolC = null;
		resendRequested = false;
		if (licenseCheckBox != null) {
			licenseCheckBox.setSelected(false);
		}
		if (privacyCheckBox != null) {
			privacyCheckBox.setSelected(false);
		}
		if (privacyCheckBox2 != null) {
			privacyCheckBox2.setSelected(false);
		}
		if (overThirteenCheckBox != null) {
			overThirteenCheckBox.setSelected(false);
		}
		if (allAgreeLayout != null) {
			allAgreeLayout.setSelected(false);
		}
		if (acceptLicenseButton != null) {
			setButtonAlpha(acceptLicenseButton, false);
		}
		loadRegionInfo();
		AccountManager2.logoutFacebook();
		resetUiOnMainThread();
		resendCount = 0;
		stopAuthTimer();
	}

	/**
	 * Focuses the box and puts the cursor after its last character, or at 0 when it is empty.
	 */
	void selectAndFocus(EditText edit) {
		edit.requestFocus();
		String phone = edit.getText().toString();
		edit.setSelection(TextUtils.isEmpty(phone) ? 0 : phone.length());
	}

	void setFieldState(boolean enabled, EditText edit) {
		setFieldStateFull(enabled, edit, true);
	}

	void setFieldStateFull(boolean enabled, EditText edit, boolean fieldPhone) {

	}

	/**
	 * Runs each time the welcome screen is shown, so the pager gets a fresh GuidePagerAdapter and
	 * the indicator is rebound to it every time.
	 */
	private void initWelcomeView() {
		welcomeLayout = (RelativeLayout) findViewById(R.id.welcome_layout);
		welcomeLayout.setVisibility(View.VISIBLE);
		welcomeBackground = (ImageView) findViewById(R.id.welcome_background);
		welcomeBackgroundOld = (ImageView) findViewById(R.id.welcome_background_old);
		welcomePager = (ViewPager) findViewById(R.id.welcome_pager);
		welcomePagerIndicator = (ViewPagerIndicator) findViewById(R.id.welcome_pager_indicator);
		welcomePagerIndicator.setMembership(true);
		welcomeAdapter = new GuidePagerAdapter(this);
		welcomePager.setAdapter(welcomeAdapter);
		welcomePagerIndicator.setViewPager(welcomePager);
		welcomePagerIndicator.setOnBackgroundChangeListener(new BackgroundPageListener(this));
		welcomePagerIndicator.refreshIndicators();
		welcomeBackgroundOld.setImageResource(welcomeImageIds[0]);
		welcomeBackground.setImageResource(welcomeImageIds[0]);
		alreadyRegisterTextView = (TextView) findViewById(R.id.welcome_already_regist);
		SpannableString str = new SpannableString(getString(R.string.intro_login));
		str.setSpan(new UnderlineSpan(), 0, str.length(), 0);
		alreadyRegisterTextView.setText(str);
		welcomeRegisterButton = (Button) findViewById(R.id.welcome_register_btn);
		alreadyRegisterTextView.setOnClickListener(this);
		welcomeRegisterButton.setOnClickListener(this);
	}

	/**
	 * Fades the view out; ImageFadeAnimationListener then receives the index and the fade-in
	 * animation for the next image.
	 */
	void changeBackgroundImage(Context context, ImageView view, int index) {
		Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_install);
		Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out_install);
		fadeOut.setAnimationListener(new ImageFadeAnimationListener(this, view, index, fadeIn));
		view.startAnimation(fadeOut);
	}

	/**
	 * The terms and privacy strings must occur inside the sentence in every locale, because their
	 * indexes become the span bounds. The calling code watcher is attached before setText, so it
	 * also sees the initial code.
	 */
	private void initMdnRequestView() {
		joinMdnRequestStub = (ViewStub) findViewById(R.id.join_mdn_request_stub);
		View viewRoot = joinMdnRequestStub.inflate();

		mdnRequestLayout = (RelativeLayout) viewRoot.findViewById(R.id.membership_mdn_request_layout);
		mdnRequestLayout.setVisibility(View.VISIBLE);

		SpannableString str = new SpannableString(getString(R.string.by_tapping_authenticate__));
		String termsStr = getString(R.string.by_tapping_authenticate_terms);
		String privacyStr = getString(R.string.by_tapping_authenticate_privacy_policy);
		int termsIndex = org.apache.commons.lang3.StringUtils.indexOf(str, termsStr);
		int privacyIndex = org.apache.commons.lang3.StringUtils.indexOf(str, privacyStr);
		str.setSpan(new TermsSpan(this), termsIndex, termsStr.length() + termsIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(new PrivacySpan(this), privacyIndex, privacyStr.length() + privacyIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		requestButton = (Button) viewRoot.findViewById(R.id.membership_mdn_request_btn);
		callingCodeEdit = (EditText) viewRoot.findViewById(R.id.membership_mdn_request_code_edit);
		callingCodeEdit.setOnFocusChangeListener(new PhoneFocusListener(this));
		phoneNumberEdit = (EditText) viewRoot.findViewById(R.id.membership_mdn_request_number_edit);
		phoneNumberEdit.setOnFocusChangeListener(new NameFocusListener(this));
		countryTextView = (CheckedTextView) viewRoot.findViewById(R.id.membership_mdn_country_textview);
		requestOrLayout = (RelativeLayout) viewRoot.findViewById(R.id.membership_mdn_request_or_layout);

		facebookRequestButton = (LinearLayout) viewRoot.findViewById(R.id.membership_mdn_request_facebook_btn);
		requestButton.setOnClickListener(this);
		findViewById(R.id.membership_mdn_country_textview_layout).setOnClickListener(this);
		facebookRequestButton.setOnClickListener(this);
		facebookRequestButton.setClickable(true);

		countryTextView.setText(countryName);
		callingCodeEdit.addTextChangedListener(mdnTextWatcher);
		callingCodeEdit.setText(countryCode);
		callingCodeEdit.setSelection(callingCodeEdit.length());

		phoneNumberEdit.addTextChangedListener(mdnCodeWatcher);

		if (phoneNumberEdit.getText().toString().trim().length() < 1) {
			setButtonAlpha(requestButton, false);
		}

		int n = phoneNumberEdit.length();
		if (n > 0) {
			phoneNumberEdit.setSelection(n);
		}

		lastInput = "";

		applyPhoneLengthFilter();
	}

	/**
	 * Sets a TR number to at most 11 characters and others to 16. setFilters replaces earlier
	 * filters, so switching country also lifts the TR limit. With no ISO yet, the filters stay
	 * unchanged.
	 */
	final void applyPhoneLengthFilter() {
		// length filter by country
		if (phoneNumberEdit != null && !TextUtils.isEmpty(isoCode)) {
			if (isoCode.equals("TR")) { // 터키
				InputFilter[] filterArray = new InputFilter[1];
				filterArray[0] = new InputFilter.LengthFilter(11);
				phoneNumberEdit.setFilters(filterArray);
			} else {
				InputFilter[] filterArray = new InputFilter[1];
				filterArray[0] = new InputFilter.LengthFilter(16);
				phoneNumberEdit.setFilters(filterArray);
			}
		}

	}

	private void removeMdnWatcher() {
		phoneNumberEdit.removeTextChangedListener(mdnCodeWatcher);
	}

	/**
	 * Opens the country picker with request code 123 and passes the current isoCode, which
	 * onActivityResult handles.
	 */
	private void openCountrySelector() {
		Intent intent = new Intent(InstallActivity.this, MembershipSelectCountryActivity.class);
		if (isoCode != null) {
			intent.putExtra("isoCode", isoCode);
		}
		this.startActivityForResult(intent, 123);
	}

	/**
	 * The header shows the calling code and the typed number after stripLeadingZero. The title
	 * button starts disabled until updateAuthFocus finds all four boxes filled.
	 */
	private void initMdnVerifyView() {
		joinMdnVerifyStub = (ViewStub) findViewById(R.id.join_mdn_verify_stub);
		View viewRoot = joinMdnVerifyStub.inflate();

		mdnVerifyLayout = (RelativeLayout) viewRoot.findViewById(R.id.membership_mdn_verify_layout);
		mdnVerifyLayout.setVisibility(View.VISIBLE);
		mdnVerifyTextView = (TextView) viewRoot.findViewById(R.id.membership_mdn_verify_textview);

		String msg = countryCode + " " + PhoneNumberFormatter.stripLeadingZero(phoneNumberEdit.getText().toString());

		mdnVerifyTextView.setText(msg);

		authEdit1 = (EditText) viewRoot.findViewById(R.id.membership_mdn_verify_auth_edittext1);
		authEdit1.setOnTouchListener(new NameTouchListener(this));
		authEdit2 = (EditText) viewRoot.findViewById(R.id.membership_mdn_verify_auth_edittext2);
		authEdit2.setOnTouchListener(new PasswordTouchListener(this));
		authEdit3 = (EditText) viewRoot.findViewById(R.id.membership_mdn_verify_auth_edittext3);
		authEdit3.setOnTouchListener(new NameFieldTouchListener(this));
		authEdit4 = (EditText) viewRoot.findViewById(R.id.membership_mdn_verify_auth_edittext4);
		authEdit4.setOnTouchListener(new SecondFieldTouchListener(this));
		requestCodeTextView = (TextView) viewRoot.findViewById(R.id.membership_mdn_verify_request_textview);
		retryTextView = (TextView) viewRoot.findViewById(R.id.membership_mdn_verify_retry_textview);
		reRequestTextView = (TextView) viewRoot.findViewById(R.id.membership_mdn_verify_re_request_btn);

		SpannableString str = new SpannableString(getString(R.string._verification_number_resend));
		str.setSpan(new UnderlineSpan(), 0, str.length(), 0);
		reRequestTextView.setText(str);
		reRequestTextView.setOnClickListener(this);

		authEdit1.addTextChangedListener(authCodeWatcher);
		authEdit2.addTextChangedListener(authCodeWatcher);
		authEdit3.addTextChangedListener(authCodeWatcher);
		authEdit4.addTextChangedListener(authCodeWatcher);

		setTitleBarEnabled(false);
	}

	/**
	 * Joins the four boxes in order. Example: "1", "2", "" and "4" give "124". Returns null only
	 * if a box throws.
	 */
	private String getAuthCode() {
		String sms_result = null;

		try {
			String txt1 = "", txt2 = "", txt3 = "", txt4 = "";
			txt1 = authEdit1.getText().toString();
			txt2 = authEdit2.getText().toString();
			txt3 = authEdit3.getText().toString();
			txt4 = authEdit4.getText().toString();
			sms_result = txt1 + txt2 + txt3 + txt4;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sms_result;
	}

	/**
	 * Detaches the shared code watcher from all four boxes before nulling it, then drops the
	 * resend link's listener.
	 */
	private void releaseMdnVerifyView() {
		mdnVerifyTextView = null;

		authEdit1.removeTextChangedListener(authCodeWatcher);
		authEdit2.removeTextChangedListener(authCodeWatcher);
		authEdit3.removeTextChangedListener(authCodeWatcher);
		authEdit4.removeTextChangedListener(authCodeWatcher);
		authCodeWatcher = null;

		reRequestTextView.setOnClickListener(null);
		reRequestTextView = null;
	}

	/**
	 * applyVerifyOkContent runs before the delete button is looked up, so on the skip path
	 * goNextAfterVerify acts before the listener is set.
	 */
	private void initVerifyOkView() {
		verifyOkStub = (ViewStub) findViewById(R.id.join_verify_ok_stub);
		View view = verifyOkStub.inflate();

		verifyOkLayout = (RelativeLayout) view.findViewById(R.id.account_mdn_verify_ok_layout);
		verifyOkLayout.setVisibility(View.VISIBLE);

		verifyOkImage = (ImageView) view.findViewById(R.id.account_mdn_verify_ok_image);
		verifyOkMultiLayout = (LinearLayout) view.findViewById(R.id.account_mdn_verify_ok_multi_layout);

		verifyOkDeleteLayout = (LinearLayout) view.findViewById(R.id.account_mdn_verify_ok_delete_layout);

		verifyOkDeleteText = (TextView) view.findViewById(R.id.account_mdn_verify_ok_delete_text);
		verifyOkDeleteCommentText = (TextView) view.findViewById(R.id.account_mdn_verify_ok_delete_coment_text);
		verifyOkBodyText = (TextView) view.findViewById(R.id.account_mdn_verify_ok_right_body_text);

		applyVerifyOkContent();

		verifyOkDeleteTextView = (TextView) view.findViewById(R.id.account_mdn_verify_ok_delete_text);
		verifyOkDeleteCommentTextView = (TextView) view.findViewById(R.id.account_mdn_verify_ok_delete_coment_text);
		verifyOkDeleteButton = (Button) view.findViewById(R.id.account_mdn_verify_ok_delete_btn);
		verifyOkDeleteButton.setOnClickListener(this);
	}

	/**
	 * Flag X: email and Facebook modes show the single-device layout with the email wording, and
	 * phone sign-up shows the multi-device layout. Flag m: email login shows the single-device
	 * layout and other modes the multi-device message. Any other flag skips the screen through
	 * goNextAfterVerify.
	 */
	private void applyVerifyOkContent() {
		if (statusFlag != null && statusFlag.equals("X")) {

			verifyOkImage.setImageResource(R.drawable.image_membership_01);

			if (joinMode == EMAIL_LOGIN || joinMode == MEMBERSHIP_EMAIL || joinMode == MEMBERSHIP_FACEBOOK || joinMode == FACEBOOK_LOGIN) {

				verifyOkMultiLayout.setVisibility(View.GONE);
				verifyOkDeleteLayout.setVisibility(View.VISIBLE);

				verifyOkDeleteText.setText(getString(R.string.account_text_verify_kick_msg_email_header));
				verifyOkDeleteCommentText.setText(getString(R.string.account_text_verify_kick_msg_email_body));

			} else {

				verifyOkMultiLayout.setVisibility(View.VISIBLE);
				verifyOkDeleteLayout.setVisibility(View.GONE);

				verifyOkBodyText.setText(getString(R.string.account_text_verify_kick_msg_mdn_body));
			}
		} else if (statusFlag != null && statusFlag.equals("m")) {
			if (joinMode == EMAIL_LOGIN) {
				verifyOkMultiLayout.setVisibility(View.GONE);
				verifyOkDeleteLayout.setVisibility(View.VISIBLE);
				verifyOkDeleteText.setText(getString(R.string.account_text_verify_kick_msg_email_header));
				verifyOkDeleteCommentText.setText(getString(R.string.account_text_verify_kick_msg_email_body));
			} else {
				verifyOkMultiLayout.setVisibility(View.VISIBLE);
				verifyOkDeleteLayout.setVisibility(View.GONE);

				verifyOkImage.setImageResource(R.drawable.image_membership_01);
				verifyOkBodyText.setText(getString(R.string.account_text_verify_multi_msg));
			}
		} else {
			goNextAfterVerify();
		}
	}

	/**
	 * Without optional consent the photo is hidden. A Facebook sign-up with consent pre-fills the
	 * name and downloads the Facebook picture on a new thread, which reports back through
	 * profileHandler.
	 */
	private void initProfileView() {
		profileLayout = (ScrollView) findViewById(R.id.join_profile_layout);
		profileLayout.setVisibility(View.VISIBLE);
		profileImageView = (RoundedImageView) findViewById(R.id.join_profile_image_view);
		profileImageView.setOnClickListener(this);
		profileNameEdit = (EditText) findViewById(R.id.join_profile_name_edit);
		profileNameEdit.setOnFocusChangeListener(new ProfileNameFocusListener(this));
		profileNameEdit.addTextChangedListener(nameWatcher);

		setTitleBarEnabled(false);

		if (policyAgreed) {
			profileImageView.setVisibility(View.VISIBLE);
		} else {
			profileImageView.setVisibility(View.GONE);
		}

		if (policyAgreed && joinMode == MEMBERSHIP_FACEBOOK) {
			profileNameEdit.setText(facebookName);

			ProfileImageFetcher fetcher = new ProfileImageFetcher(profileHandler);
			Thread thread = new Thread(fetcher);
			thread.start();
		}
	}

	/**
	 * When a registration is still pending, the reply kept in protocolC is saved, or the network
	 * error shown if none was kept. Otherwise email login commits and other modes open profile
	 * entry.
	 */
	private void goNextAfterVerify() {
		if (requestSent) {

			if (protocolC != null) {
				saveProtocolInfo(protocolC);
			} else {
				showErrorDialog("", getString(R.string.InstallActivity_failed_network), VIEW_WELCOME);
			}
		} else {
			if (joinMode == EMAIL_LOGIN) {
				commitEmailLoginStep();
			} else {
				showStep(VIEW_JOIN_PROFILE);
			}
		}
	}

	/**
	 * Loads the terms page from the WAS server or, failing that, the web server: https with no
	 * port for 443, otherwise http with the port. Language is ko or tr, with en for all others.
	 * Without either server, a fixed address is chosen by release build and ISO.
	 */
	private void initLicenseView() {
		licenseStub = (ViewStub) findViewById(R.id.license_stub);
		View viewRoot = licenseStub.inflate();

		licenseWebView = (WebView) viewRoot.findViewById(R.id.license_webview);
		licenseWebView.setOnTouchListener(new WebViewTouchListener(this));

		licenseCheckBox = (LinearLayout) viewRoot.findViewById(R.id.chklicense);
		privacyCheckBox = (LinearLayout) viewRoot.findViewById(R.id.chkprivacy);
		privacyCheckBox2 = (LinearLayout) viewRoot.findViewById(R.id.chkprivacy2);

		overThirteenCheckBox = (LinearLayout) viewRoot.findViewById(R.id.account_over_thirteen_check);
		allAgreeLayout = (LinearLayout) viewRoot.findViewById(R.id.account_all_agree);

		acceptLicenseButton = (Button) viewRoot.findViewById(R.id.btnAcceptLicense);
		cancelLicenseButton = (Button) viewRoot.findViewById(R.id.btnCancelLicense);

		licenseDetailButton = (Button) viewRoot.findViewById(R.id.detail_License_Btn);
		requiredPrivacyButton = (Button) viewRoot.findViewById(R.id.detail_Required_Privacy_Btn);
		optionalPrivacyButton = (Button) viewRoot.findViewById(R.id.detail_Optional_Privacy_Btn);

		String ac = com.common.locale.util.LanguageUtils.getLanguage();
		String url;

		RegionManager.ServerInfo server = RegionManager.getInstance().getWasServer();

		if (server == null) {
			server = RegionManager.getInstance().getWebServer();
		}

		if (server != null) {
			String host = "";
			if (server.port == 443) {
				host = String.format("https://%s/", server.host);
			} else {
				host = String.format(Locale.US, "http://%s:%d/", server.host, server.port);
			}
			String lang = null;
			if (ac.equals("ko")) {
				lang = "ko";
			} else {
				if (ac.equals("ko")) {
					lang = "ko";
				} else if (ac.equals("tr")) {
					lang = "tr";
				} else {
					lang = "en";
				}
			}

			// 이용약관
			url = String.format("%s%s", host, String.format("api/tictoc/policyViewer?name=usage&lang=%s&is_tictoc=Y", lang));

			String.format("http://www.messenger.example/board/policyViewer?name=newPinfoOptional&lang=%s", lang);
			String.format("%s%s", host, String.format("api/tictoc/policyViewer?name=newPinfoAgree&lang=%s", lang));
		} else {

			if (Common.isReleaseBuild()) {
				if (isoCode != null && isoCode.toLowerCase().equals("tr")) {
					url = "http://203.0.113.10/api/tictoc/policyViewer?name=usage&is_tictoc=Y&lang=tr";
				} else if (isoCode != null && isoCode.toLowerCase().equals("kr")) {
					url = "http://203.0.113.20/api/tictoc/policyViewer?name=usage&is_tictoc=Y&lang=ko";
				} else {
					url = "http://203.0.113.20/api/tictoc/policyViewer?name=usage&is_tictoc=Y&lang=en";
				}
			} else {
				if (isoCode != null && isoCode.toLowerCase().equals("tr")) {
					url = "http://gapi.messenger.example/api/tictoc/policyViewer?name=usage&lang=tr";
				} else if (isoCode != null && isoCode.toLowerCase().equals("kr")) {
					url = "http://api.messenger.example/api/tictoc/policyViewer?name=usage&lang=ko";
				} else {
					url = "http://api.messenger.example/api/tictoc/policyViewer?name=usage&lang=en";
				}
			}
		}

		licenseCheckBox.setOnClickListener(new CheckBoxOneClickListener(this));
		privacyCheckBox.setOnClickListener(new CheckBoxTwoClickListener(this));
		privacyCheckBox2.setOnClickListener(new CheckBoxThreeClickListener(this));

		overThirteenCheckBox.setOnClickListener(new CheckBoxFourClickListener(this));

		allAgreeLayout.setOnClickListener(new SelectAllClickListener(this));

		licenseDetailButton.setOnClickListener(new AnnounceLink14ClickListener(this));
		requiredPrivacyButton.setOnClickListener(new AnnounceLink15ClickListener(this));
		optionalPrivacyButton.setOnClickListener(new AnnounceLink16ClickListener(this));

		acceptLicenseButton.setOnClickListener(this);
		cancelLicenseButton.setOnClickListener(this);

		setButtonAlphaAndColor(acceptLicenseButton, false);
		licenseWebView.loadUrl(url);
		licenseWebView.setWebViewClient(new LicenseWebViewClient(this));
	}

	/**
	 * Drops the listeners and references of the accept button and the first two consent boxes.
	 */
	private void releaseLicenseView() {
		acceptLicenseButton.setOnClickListener(null);
		licenseCheckBox.setOnClickListener(null);
		privacyCheckBox.setOnClickListener(null);

		acceptLicenseButton = null;
		licenseCheckBox = null;
		privacyCheckBox = null;
	}

	/**
	 * The country label starts from countryName, and the next button and title button start
	 * disabled until updateEmailNextButton sees every field filled.
	 */
	private void initEmailRequestView() {
		emailRequestStub = (ViewStub) findViewById(R.id.join_email_request_stub);
		View viewRoot = emailRequestStub.inflate();

		joinEmailLayout = (LinearLayout) viewRoot.findViewById(R.id.join_email_request_layout);
		joinEmailLayout.setVisibility(View.VISIBLE);

		emailCountryTextView = (CheckedTextView) viewRoot.findViewById(R.id.join_email_request_country_textview);
		emailEdit = (EditText) viewRoot.findViewById(R.id.join_email_email_edit);
		emailEdit.setOnFocusChangeListener(new EmailFocusListener(this));

		password1Edit = (EditText) viewRoot.findViewById(R.id.join_email_password1_edit);
		password1Edit.setOnFocusChangeListener(new Password1FocusListener(this));

		password2Edit = (EditText) viewRoot.findViewById(R.id.join_email_password2_edit);
		password2Edit.setOnFocusChangeListener(new Password2FocusListener(this));
		emailOkButton = (Button) viewRoot.findViewById(R.id.join_email_ok_btn);
		emailOkButton.setOnClickListener(this);

		findViewById(R.id.join_email_request_country_textview_layout).setOnClickListener(this);
		emailCountryTextView.setText(countryName);

		emailEdit.addTextChangedListener(emailWatcher);
		password1Edit.addTextChangedListener(passwordWatcher);
		password2Edit.addTextChangedListener(passwordWatcher);

		setButtonAlpha(emailOkButton, false);
		setTitleBarEnabled(false);
	}

	/**
	 * Enabled when viewStep is true or the email, both passwords and the country label all hold
	 * text, trimmed. The on-screen button and the title button are switched together.
	 */
	void updateEmailNextButton(boolean viewStep) {
		if (viewStep || emailEdit.getText().toString().trim().length() > 0 && password1Edit.getText().toString().trim().length() > 0
				&& password2Edit.getText().toString().trim().length() > 0 && emailCountryTextView.getText().toString().trim().length() > 0) {

			emailOkButton.setEnabled(true);
			setButtonAlpha(emailOkButton, true);

			setTitleBarEnabled(true);
		} else {
			emailOkButton.setEnabled(false);
			setButtonAlpha(emailOkButton, false);
			setTitleBarEnabled(false);
		}
	}

	/**
	 * The retry link shows for email sign-up and recovery, and the "later" link only for sign-up.
	 * The title button waits for all four boxes.
	 */
	private void initEmailVerifyView() {
		emailVerifyStub = (ViewStub) findViewById(R.id.join_email_verify_stub);
		View viewRoot = emailVerifyStub.inflate();

		emailVerifyLayout = (RelativeLayout) viewRoot.findViewById(R.id.join_email_verify_layout);
		emailVerifyLayout.setVisibility(View.VISIBLE);
		emailVerifyTextView = (TextView) viewRoot.findViewById(R.id.join_email_verify_text_view);
		emailVerifyTextView.setText(email);

		emailAuthEdit1 = (EditText) viewRoot.findViewById(R.id.join_email_verify_code_edit1);
		emailAuthEdit1.setOnTouchListener(new EmailAuthField1TouchListener(this));

		emailAuthEdit2 = (EditText) viewRoot.findViewById(R.id.join_email_verify_code_edit2);
		emailAuthEdit2.setOnTouchListener(new EmailAuthField2TouchListener(this));

		emailAuthEdit3 = (EditText) viewRoot.findViewById(R.id.join_email_verify_code_edit3);
		emailAuthEdit3.setOnTouchListener(new EmailAuthField3TouchListener(this));

		emailAuthEdit4 = (EditText) viewRoot.findViewById(R.id.join_email_verify_code_edit4);
		emailAuthEdit4.setOnTouchListener(new EmailAuthField4TouchListener(this));

		emailLaterTextView = (TextView) viewRoot.findViewById(R.id.join_email_verify_next_btn);
		SpannableString str = new SpannableString(getString(R.string.account_email_later));
		str.setSpan(new UnderlineSpan(), 0, str.length(), 0);
		emailLaterTextView.setText(str);

		emailRetryTextView = (TextView) viewRoot.findViewById(R.id.join_email_verify_retry_btn);
		SpannableString str2 = new SpannableString(getString(R.string._verification_number_resend));
		str2.setSpan(new UnderlineSpan(), 0, str2.length(), 0);
		emailRetryTextView.setText(str2);
		emailRetryTextView.setOnClickListener(this);

		if (joinMode == MEMBERSHIP_EMAIL) {
			emailRetryTextView.setVisibility(View.VISIBLE);
			emailLaterTextView.setVisibility(View.VISIBLE);
		} else if (joinMode == EMAIL_LOGIN) {
			emailRetryTextView.setVisibility(View.VISIBLE);
			emailLaterTextView.setVisibility(View.GONE);
		}
		emailLaterTextView.setOnClickListener(this);
		setTitleBarEnabled(false);

		emailAuthEdit1.addTextChangedListener(emailVerifyWatcher);
		emailAuthEdit2.addTextChangedListener(emailVerifyWatcher);
		emailAuthEdit3.addTextChangedListener(emailVerifyWatcher);
		emailAuthEdit4.addTextChangedListener(emailVerifyWatcher);
	}

	/**
	 * Moves the focus by content, not by which box is focused. Example: with boxes 1 and 2 filled,
	 * focus goes to box 2 and then box 3, ending on the first empty box. The title button follows
	 * the same rule as updateAuthFocus.
	 */
	void updateEmailVerifyNext(boolean viewStep) {
		if (emailAuthEdit1.getText().toString().trim().length() > 0) {
			emailAuthEdit2.requestFocus();
		}

		if (emailAuthEdit2.getText().toString().trim().length() > 0) {
			emailAuthEdit3.requestFocus();
		}

		if (emailAuthEdit3.getText().toString().trim().length() > 0) {
			emailAuthEdit4.requestFocus();
		}

		if (viewStep || emailAuthEdit1.getText().toString().trim().length() > 0 && emailAuthEdit2.getText().toString().trim().length() > 0
				&& emailAuthEdit3.getText().toString().trim().length() > 0 && emailAuthEdit4.getText().toString().trim().length() > 0) {

			setTitleBarEnabled(true);
		} else {

			setTitleBarEnabled(false);
		}
	}

	/**
	 * Joins the four email boxes in order, like getAuthCode.
	 */
	private String getEmailAuthCode() {
		String emailVal_result = null;

		try {
			String emailTxt1 = "", emailTxt2 = "", emailTxt3 = "", emailTxt4 = "";
			emailTxt1 = emailAuthEdit1.getText().toString();
			emailTxt2 = emailAuthEdit2.getText().toString();
			emailTxt3 = emailAuthEdit3.getText().toString();
			emailTxt4 = emailAuthEdit4.getText().toString();

			emailVal_result = emailTxt1 + emailTxt2 + emailTxt3 + emailTxt4;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return emailVal_result;
	}

	/**
	 * The login form is part of the main content view, not a stub. The login button starts dimmed
	 * with faded text until both fields hold text.
	 */
	private void initLoginEmailView() {
		loginEmailLayout = (RelativeLayout) findViewById(R.id.login_email_request_layout);
		loginEmailLayout.setVisibility(View.VISIBLE);
		loginEmailEdit = (EditText) findViewById(R.id.login_email_email_edit);
		loginEmailEdit.setOnFocusChangeListener(new LoginEmailFocusListener(this));

		loginPasswordEdit = (EditText) findViewById(R.id.login_email_password1_edit);
		loginPasswordEdit.setOnFocusChangeListener(new LoginPasswordFocusListener(this));
		searchPasswordTextView = (TextView) findViewById(R.id.login_email_search_password_btn);

		SpannableString str = new SpannableString(getString(R.string.account_email_search_pw));
		str.setSpan(new UnderlineSpan(), 0, str.length(), 0);
		searchPasswordTextView.setText(str);

		mdnInfoTextView = (TextView) findViewById(R.id.login_email_mdn_info_text);
		SpannableString str2 = new SpannableString(getString(R.string.email_join_mdn_info_btn));
		str2.setSpan(new UnderlineSpan(), 0, str2.length(), 0);
		mdnInfoTextView.setText(str2);

		loginOkButton = (Button) findViewById(R.id.login_email_ok_btn);
		facebookLoginLayout = (LinearLayout) findViewById(R.id.login_email_start_facebook_btn);
		searchPasswordTextView.setOnClickListener(this);
		loginOkButton.setOnClickListener(this);
		facebookLoginLayout.setOnClickListener(this);
		mdnInfoTextView.setOnClickListener(this);

		loginEmailEdit.addTextChangedListener(loginEmailWatcher);
		loginPasswordEdit.addTextChangedListener(loginPasswordWatcher);

		setButtonAlphaAndColor(loginOkButton, false);
		setTitleBarEnabled(false);
	}

	/**
	 * Enabled when viewStep is true or both login fields hold text after trimming.
	 */
	void updateLoginButton(boolean viewStep) {
		if (viewStep || loginEmailEdit.getText().toString().trim().length() > 0 && loginPasswordEdit.getText().toString().trim().length() > 0) {
			loginOkButton.setEnabled(true);
			setButtonAlphaAndColor(loginOkButton, true);
		} else {
			loginOkButton.setEnabled(false);
			setButtonAlphaAndColor(loginOkButton, false);
		}
	}

	/**
	 * The title button is enabled here even though this screen hides it.
	 */
	private void initGoJoinMdnView() {
		goJoinMdnLayout = (LinearLayout) findViewById(R.id.login_go_join_mdn_layout);
		goJoinMdnLayout.setVisibility(View.VISIBLE);

		goJoinMdnButton = (Button) findViewById(R.id.login_go_join_mdn_btn);

		goJoinMdnButton.setOnClickListener(this);

		setTitleBarEnabled(true);
	}

	/**
	 * The OK button starts dimmed until updateSearchPwButton sees an address.
	 */
	private void initSearchPwView() {
		searchPwEmailStub = (ViewStub) findViewById(R.id.search_pw_email_layout);
		View viewRoot = searchPwEmailStub.inflate();

		searchPwLayout = (LinearLayout) viewRoot.findViewById(R.id.membership_email_search_pw_layout);
		searchPwTextView = (TextView) viewRoot.findViewById(R.id.membership_email_search_pw_text);
		searchPwEdit = (EditText) viewRoot.findViewById(R.id.membership_email_search_pw_edit);
		searchPwEdit.setOnFocusChangeListener(new SearchPwFocusListener(this));
		searchPwOkButton = (Button) viewRoot.findViewById(R.id.login_email_search_pw_ok_btn);
		searchPwOkButton.setOnClickListener(this);

		searchPwEdit.addTextChangedListener(searchPwWatcher);

		setButtonAlpha(searchPwOkButton, false);
		setTitleBarEnabled(false);
	}

	void updateSearchPwButton(boolean viewStep) {
		if (viewStep || searchPwEdit.getText().toString().trim().length() > 0) {
			searchPwOkButton.setEnabled(true);
			setButtonAlpha(searchPwOkButton, true);
		} else {
			searchPwOkButton.setEnabled(false);
			setButtonAlpha(searchPwOkButton, false);
		}
	}

	/**
	 * The title button serves as done here and waits for both boxes.
	 */
	private void initChangePwView() {
		searchPwChangeStub = (ViewStub) findViewById(R.id.search_pw_change_layout);
		View viewRoot = searchPwChangeStub.inflate();

		changePwLayout = (LinearLayout) viewRoot.findViewById(R.id.membership_email_change_pw_layout);
		changePw1Edit = (EditText) viewRoot.findViewById(R.id.membership_email_change_pw1_edit);
		changePw1Edit.setOnFocusChangeListener(new ChangePw1FocusListener(this));

		changePw2Edit = (EditText) viewRoot.findViewById(R.id.membership_email_change_pw2_edit);
		changePw2Edit.setOnFocusChangeListener(new ChangePw2FocusListener(this));

		changePw1Edit.addTextChangedListener(changePwWatcher);
		changePw2Edit.addTextChangedListener(changePwWatcher);
		setTitleBarEnabled(false);
	}

	void updateChangePwButton(boolean viewStep) {
		if (viewStep || changePw1Edit.getText().toString().trim().length() > 0 && changePw2Edit.getText().toString().trim().length() > 0) {
			setTitleBarEnabled(true);
		} else {
			setTitleBarEnabled(false);
		}
	}

	/**
	 * Starts LibraryInitRunnable on a new thread for the Facebook screens.
	 */
	private void initProfileImageFields() {

		Thread thread = new Thread(new LibraryInitRunnable(this));
		thread.start();
	}

	/**
	 * Sets clickability; alpha, 1.0 or 0.4, is applied only from API 11, where View.setAlpha
	 * exists. setEnabled is left to the caller.
	 */
	@SuppressLint("NewApi")
	static void setButtonAlpha(Button btn, boolean enabled) {
		btn.setClickable(enabled);

		if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
			if (enabled) {
				btn.setAlpha(1.0f);
			} else {
				btn.setAlpha(0.4f);
			}
		}
	}

	/**
	 * Like setButtonAlpha, but also sets white text when enabled and a faint translucent white
	 * when disabled.
	 */
	@SuppressLint("NewApi")
	static void setButtonAlphaAndColor(Button btn, boolean enabled) {
		btn.setClickable(enabled);

		if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
			if (enabled) {
				btn.setAlpha(1.0f);
				btn.setTextColor(Color.WHITE);
			} else {
				btn.setAlpha(0.4f);
				btn.setTextColor(0x44FFFFFF);
			}
		}
	}

	/**
	 * Enables or disables the right title button. From API 11 it is drawn at full or 0.2 alpha
	 * with bold or normal text.
	 */
	@SuppressLint("NewApi")
	public void setTitleBarEnabled(boolean enabled) {
		titleRightLayout.setEnabled(enabled);

		if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
			if (enabled) {
				titleRightLayout.setAlpha(1.0f);
				titleRightTextView.setTypeface(null, Typeface.BOLD);
			} else {
				titleRightLayout.setAlpha(0.2f);
				titleRightTextView.setTypeface(null, Typeface.NORMAL);
			}
		}
	}

	/**
	 * Offers SMS and voice call; ResendDialogClickListener handles the choice.
	 */
	private void showResendChooser() {
		CharSequence[] items = { getString(R.string._request_sms), getString(R.string._request_voicecall) };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string._verification_number_resend);

		builder.setItems(items, new ResendDialogClickListener(this));

		resendDialog = builder.create();
		resendDialog.show();
	}

	private void showCallDialog(int mode) {
		if (resendDialog != null && resendDialog.isShowing()) {
			resendDialog.dismiss();
		}

		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}

		confirmDialog = new MessageDialog(this);
		confirmDialog.setCancelable(false);
		confirmDialog.setMessage(R.string._request_voicecall_message);
		confirmDialog.setPositiveButton(getString(R.string.InstallActivity_button_cert), new RetryDialogClickListener(this, mode));
		confirmDialog.setNegativeButton(getString(R.string.button_cancel), new DismissDialogClickListener(this));

		confirmDialog.show();
	}

	/**
	 * Dismisses the resend and confirm dialogs, then shows a non-cancelable one whose button goes
	 * to DismissAndRunClickListener with viewStep. In the Facebook modes every error also logs out
	 * of Facebook.
	 */
	void showErrorDialog(String title, String msg, int viewStep) {
		if (resendDialog != null && resendDialog.isShowing()) {
			resendDialog.dismiss();
		}
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}

		confirmDialog = new MessageDialog(this);
		confirmDialog.setCancelable(false);
		confirmDialog.setTitle(title);
		confirmDialog.setMessage(msg);
		confirmDialog.setNegativeButton(getString(R.string.button_confirm), new DismissAndRunClickListener(this, viewStep));

		confirmDialog.show();

		if (joinMode == MEMBERSHIP_FACEBOOK || joinMode == FACEBOOK_LOGIN) {
			AccountManager2.logoutFacebook();
		}
	}

	/**
	 * Empties the SMS code boxes that exist; before the code screen is inflated this does nothing.
	 */
	private void clearMdnAuthFields() {
		if (authEdit1 != null) {
			authEdit1.setText("");
		}
		if (authEdit2 != null) {
			authEdit2.setText("");
		}
		if (authEdit3 != null) {
			authEdit3.setText("");
		}
		if (authEdit4 != null) {
			authEdit4.setText("");
		}
	}

	private void clearEmailAuthFields() {
		if (emailAuthEdit1 != null) {
			emailAuthEdit1.setText("");
		}
		if (emailAuthEdit2 != null) {
			emailAuthEdit2.setText("");
		}
		if (emailAuthEdit3 != null) {
			emailAuthEdit3.setText("");
		}
		if (emailAuthEdit4 != null) {
			emailAuthEdit4.setText("");
		}
	}

	/**
	 * Clears every form that has been inflated and restores the country labels and calling code,
	 * preferring the default region over the current fields.
	 */
	final void resetAllFields() {
		clearMdnAuthFields();
		clearEmailAuthFields();
		if (phoneNumberEdit != null) {
			phoneNumberEdit.setText("");
		}
		if (profileNameEdit != null) {
			profileNameEdit.setText("");
		}
		if (emailEdit != null) {
			emailEdit.setText("");
		}
		if (password1Edit != null) {
			password1Edit.setText("");
		}
		if (password2Edit != null) {
			password2Edit.setText("");
		}
		if (loginEmailEdit != null) {
			loginEmailEdit.setText("");
		}
		if (loginPasswordEdit != null) {
			loginPasswordEdit.setText("");
		}
		if (searchPwEdit != null) {
			searchPwEdit.setText("");
		}
		if (changePw1Edit != null) {
			changePw1Edit.setText("");
		}
		if (changePw2Edit != null) {
			changePw2Edit.setText("");
		}

		if (countryTextView != null) {
			if (region != null) {
				countryTextView.setText(region.name);
			} else {
				countryTextView.setText(countryName);
			}
		}
		if (callingCodeEdit != null) {
			if (region != null) {
				callingCodeEdit.setText(region.callingCode);
			} else {
				callingCodeEdit.setText(countryCode);
			}
		}
		if (emailCountryTextView != null) {
			if (region != null) {
				emailCountryTextView.setText(region.name);
			} else {
				emailCountryTextView.setText(countryName);
			}
		}
	}

	/**
	 * Both crop entries use request code 111 with a forced 1.0 ratio, so onActivityResult gets a
	 * square image path in "filePaths"; only passReqCode differs between camera and gallery.
	 */
	final void openCropForCamera() {
		Intent intent = new Intent(InstallActivity.this, ImageEditActivity.class);
		intent.putExtra("from", "install");
		intent.putExtra("forcedCrop", true);
		intent.putExtra("useRatio", true);
		intent.putExtra("ratio", 1.0f);
		intent.putExtra("passReqCode", ImageEditActivity.REQ_PICTURE_FROM_CAMERA);
		startActivityForResult(intent, 111);
	}

	final void openCropForGallery() {
		Intent intent = new Intent(InstallActivity.this, ImageEditActivity.class);
		intent.putExtra("forcedCrop", true);
		intent.putExtra("useRatio", true);
		intent.putExtra("ratio", 1.0f);
		intent.putExtra("from", "install");
		intent.putExtra("passReqCode", ImageEditActivity.REQ_PICTURE_FROM_ALBUM);
		startActivityForResult(intent, 111);
	}

	/**
	 * Posts ProfileImageResetRunnable to the UI thread, so resetState can be called from any
	 * thread.
	 */
	final void resetUiOnMainThread() {
		runOnUiThread(new ProfileImageResetRunnable(this));
	}

	/**
	 * Sends the cancel command and unregisters the callback so no more service replies arrive,
	 * then starts InstallTask. A RemoteException does not stop the install.
	 */
	private void startInstallFlow() {
		DebugLog.error(TAG, "startInstall");

		try {
			if (remoteService != null) {
				remoteService.onService(101, null, null, null, null, false);
				remoteService.unregisterCallback(serviceCallback);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		startInstallTask();
	}

	public void startInstallTask() {
		DebugLog.error(TAG, "_install");

		new InstallTask().execute(new Void[0]);
	}

	/**
	 * onPreExecute runs on the main thread and shows the progress dialog; runInstall runs on a
	 * worker thread and finishInstall runs on the main thread afterwards.
	 */
	private class InstallTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			return runInstall((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			finishInstall((Void) result);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			reportProgress((Void[]) values);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			MessageDispatcher.init();
			showWaitDialog(getString(R.string.account_install_load_friend));
		}

		protected Void runInstall(Void... params) {
			DebugLog.error(TAG, "_install doInBackground");

			// A sign-up that is neither pending nor a skipped Facebook profile sends the empty
			// profile message. Logins and the other cases mark a pending sync, record the time and
			// send a request built from the server time and the account key.
			if (joinMode != EMAIL_LOGIN && joinMode != FACEBOOK_LOGIN && !requestSent && !facebookRetry) {
				DataMessage message = new DataMessage(-1, "", SessionManager.accountKey, "", 3072, 2, "Y:P:U:%00", -2,
						AppClock.getServerTime(), "");

				SessionManager.getConnection().sendMessage(message);
			} else {

				SessionManager.getConnection().setPendingSync(true);
				PrefManager.getInstance().putLong(getApplicationContext(), "SendFRecover.time", System.currentTimeMillis());

				long timeStamp = AppClock.getServerTime();
				String body = String.format(Locale.US, "!:?:%d:%s:%d:F:%s", timeStamp, SessionManager.accountKey,
						1, SessionManager.accountKey);

				DataMessage message = new DataMessage(0, "", SessionManager.accountKey, "", 160, 2, body, -2, timeStamp, "");
				SessionManager.getConnection().sendMessage(message);
			}
			DebugLog.error("test", "111111111");

			// The mode request is sent only when no registration is pending.
			if (!requestSent) {
				DebugLog.error(TAG, "requestMode :: " + joinMode);
				SessionManager.getConnection().sendModeRequest(joinMode, false, true);
			}

			DebugLog.error("test", "2222222222");

			// Prefers the typed profile name and falls back to the server nickname when the box is
			// missing or empty.
			String nn = "";
			if (profileNameEdit != null) {
				nn = profileNameEdit.getText().toString();
				if (TextUtils.isEmpty(nn)) {
					nn = nickname;
				}
			} else {
				nn = nickname;
			}

			String nickname2 = CommonUtils.encodeText(nn);

			DataContainer.setMyInfo(SessionManager.accountKey, nickname2, SessionManager.accountKey, "", 1);

			try {
				SessionManager.addContact(DataContainer.getMyInfo());
				SessionManager.getConnection().sendUserInfo(DataContainer.getMyInfo());
			} catch (Exception e) {
				e.printStackTrace();
			}

			SessionManager.startConnection();
			SessionManager.initThreadManager();

			boolean reqProfile = false, popupMulti = false, setLowPopupMulti = false;
			// S with X or m, M/X outside email sign-up and email login, and M/m all request the
			// profile replace update. M/X for email sign-up or email login instead sets the
			// multi-device popup, and M/m in email login sets the low multi-device popup.
			if (statusCode.equals("S") && (statusFlag.equals("X") || statusFlag.equals("m"))) {
				reqProfile = true;
			} else if (statusCode.equals("M") && statusFlag.equals("X")) {
				if (joinMode == MEMBERSHIP_EMAIL) {
					reqProfile = false;
					popupMulti = true;
				} else if (joinMode == EMAIL_LOGIN) {
					reqProfile = false;
					popupMulti = true;
				} else {
					reqProfile = true;
				}
			} else if (statusCode.equals("M") && statusFlag.equals("m")) {
				reqProfile = true;
				if (joinMode == EMAIL_LOGIN) {
					setLowPopupMulti = true;
				}
			}

			if (reqProfile) {
				int version = Common.getVersionCode();
				String body = String.format("*:U:REPLACE:%s:%s:%s:%s::%s", SessionManager.accountKey, Integer.valueOf(version),
						SessionManager.authId, SessionManager.getDeviceId(), SessionManager.authHash);

				SessionManager.getConnection().sendUpdate(body);
			}

			// The first-run update goes only to new accounts, and only when the status is S or N.
			if ((joinMode == MEMBERSHIP_MDN || joinMode == MEMBERSHIP_EMAIL || joinMode == MEMBERSHIP_FACEBOOK)
					&& (statusCode.equals("S") || statusCode.equals("N"))) {
				SessionManager.getConnection().sendUpdate("*:N:FIRST:");
			}

			SessionManager.initSocket();

			// From API 8 on, registers for push messages through the framework's registration
			// intent.
			int sdk = Build.VERSION.SDK_INT;
			if (sdk >= 8) {
				Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
				registrationIntent.setPackage("com.google.android.gsf");
				registrationIntent.putExtra("app", PendingIntent.getBroadcast(InstallActivity.this, 0, new Intent(), 0));
				registrationIntent.putExtra("sender", "c2dm-sender@mail.example");
				startService(registrationIntent);
			}
			if (sdk >= 7 && SessionManager.aomManager != null) {
				SessionManager.aomManager.start();
			}
			if (SessionManager.getServiceManager() == null) {
				SessionManager.initServiceManager();
			}
			SessionManager.getServiceManager().Initialize();

			// Records consent, the two popup flags, license acceptance and the installed mark.
			PrefManager.getInstance().putBoolean(getApplicationContext(), "pref.policy.agree", policyAgreed);
			PrefManager.getInstance().putBoolean(getApplicationContext(), "prefkey.account.multi.popup", popupMulti);
			PrefManager.getInstance().putBoolean(getApplicationContext(), "prefkey.account.low.multi.popup", setLowPopupMulti);
			PrefManager.getInstance().putBoolean(getApplicationContext(), "prefkey.account.license", true);
			PrefManager.getInstance().putBoolean(getApplicationContext(), "prefkey.installed", true);

			if (confirmDialog != null) {
				try {
					confirmDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Intent intent = new Intent(InstallActivity.this, MessengerMain.class);
			intent.putExtra("profileImage", profileImagePath);
			intent.putExtra("afterInstall", true);
			// Facebook modes persist the session's token with its expiry time.
			if (joinMode == FACEBOOK_LOGIN || joinMode == MEMBERSHIP_FACEBOOK) {
				Session session = FacebookManager.getInstance().getSession();

				FacebookManager.getInstance().saveToken(session.getExpirationDate().getTime(), session.getAccessToken());
			}

			long now = System.currentTimeMillis();
			Date date = new Date(now);
			String installDate = new SimpleDateFormat("yyyyMMdd").format(date);

			String label1 = "";
			String label2 = "";
			// Chooses the analytics category and event by mode; any other mode sends empty labels.
			switch (joinMode) {
			case MEMBERSHIP_MDN:
				label1 = StatLabels.MembershipLabel;
				label2 = StatLabels.SignedUpPhoneEvent;
				break;
			case MEMBERSHIP_EMAIL:
				label1 = StatLabels.MembershipLabel;
				label2 = StatLabels.SignedUpEmailEvent;
				break;
			case MEMBERSHIP_FACEBOOK:
				label1 = StatLabels.MembershipLabel;
				label2 = StatLabels.SignedUpFacebookEvent;
				break;
			case EMAIL_LOGIN:
				label1 = StatLabels.LoginLabel;
				label2 = StatLabels.LoggedInEmailEvent;
				break;
			case FACEBOOK_LOGIN:
				label1 = StatLabels.LoginLabel;
				label2 = StatLabels.LoggedInFacebookEvent;
				break;
			default:
				break;
			}

			HashMap<String, StatLabels.KeyValue> map = new HashMap<String, StatLabels.KeyValue>();
			map.put("join.date", new StatLabels.KeyValue(StatLabels.OneLabel, installDate));
			map.put("join.type", new StatLabels.KeyValue(StatLabels.ThreeLabel, label2));

			AnalyticsTracker.getInstance().trackEventWithDimensions(StatLabels.InstallCategory, label1, label2, 0L, 101, map);

			// Opens MessengerMain with the profile photo path and the afterInstall flag, then
			// finishes this activity.
			startActivity(intent);
			finish();

			return null;
		}

		protected void reportProgress(Void... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * Sets up the receivers, closes the progress dialog and initialises push registration
		 * after the background work is done.
		 */
		protected void finishInstall(Void result) {
			SessionManager.initReceivers();

			removeDialog(DIALOG_PROGRESS);
			GcmRegistrar.init(getApplicationContext());
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			removeDialog(DIALOG_PROGRESS);
			super.onCancelled();
		}
	}

	// 페이스북 프로필 사진 가져오기 쓰레드
	class ProfileImageFetcher implements Runnable {
		final String threadName;
		Handler mHandler;

		public ProfileImageFetcher(Handler h) {
			threadName = "DrawThread";
			mHandler = h;
		}

		/**
		 * Downloads the Facebook picture at the screen width in both dimensions and saves it as
		 * temp_profile in the web cache, setting profileImagePath. The finally block posts the
		 * bitmap to the handler even after a failure, when it is null.
		 */
		@Override
		public void run() {
			Bitmap bitmap = null;
			BufferedInputStream bis = null;
			try {

				DisplayMetrics outMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
				int imgSize = outMetrics.widthPixels;

				String url = Common.partnerUrl(String.format("https://graph.facebook.com/%s/picture?width=%d&height=%d", facebookId,
						imgSize, imgSize));

				URLConnection con = new URL(url).openConnection();
				con.connect();
				bis = new BufferedInputStream(con.getInputStream());
				bitmap = BitmapFactory.decodeStream(bis);

				if (bitmap != null) {
					String path = StorageDirectories.getWebCacheDirectory() + "temp_profile";
					MediaManager.saveJpeg(bitmap, path, MediaManager.getSizeOption().second);
					profileImagePath = path;
				}

				bis.close();
			} catch (Exception e) {
				DebugLog.error("DrawThread", e.getMessage());
				return;
			} finally {
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = bitmap;
				mHandler.sendMessage(msg);
			}

		}
	}

	/**
	 * Static and holding the activity only through a WeakReference, so queued replies don't keep a
	 * finished activity alive; a message that arrives after the activity was collected is dropped.
	 */
	static class ResponseHandler2 extends Handler {
		final WeakReference<InstallActivity> activityRef;

		public ResponseHandler2(InstallActivity activity) {
			activityRef = new WeakReference<InstallActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			InstallActivity install = activityRef.get();
			if (install != null) {
				dispatchMessage(install, msg);
			}
		}

		private void dispatchMessage(InstallActivity service, Message msg) {
			DebugLog.info("installActivity_response", String.valueOf(msg.what));

			// All listed codes except 5002 to 5004 close the progress dialog before calling their
			// handler. 1005 and 1008, 4000 and 4005, and 4001 and 4006 share a handler.
			synchronized (service.lock) {
				switch (msg.what) {
				case 200:
					service.removeDialog(DIALOG_PROGRESS);
					service.onServerConnected();
					break;
				case 201:
					service.removeDialog(DIALOG_PROGRESS);
					service.showConnectError();
					break;
				case 202:
					service.removeDialog(DIALOG_PROGRESS);
					service.onNetworkError();
					break;
				case 1001:
					service.removeDialog(DIALOG_PROGRESS);
					service.onRegisterResponse((String) msg.obj);
					break;
				case 1002:
					service.removeDialog(DIALOG_PROGRESS);
					service.onVerifyResponse((String) msg.obj);
					break;
				case 1003:
					service.removeDialog(DIALOG_PROGRESS);
					service.onJoinSeqResponse((String) msg.obj);
					break;
				case 1004:
					service.removeDialog(DIALOG_PROGRESS);
					service.onJoinEmailResponse((String) msg.obj);
					break;
				case 1005:
					service.removeDialog(DIALOG_PROGRESS);
					service.onVerifyEmailResponse((String) msg.obj);
					break;
				case 1007:
					service.removeDialog(DIALOG_PROGRESS);
					service.onEmailJoinResponse((String) msg.obj);
					break;
				case 1008:
					service.removeDialog(DIALOG_PROGRESS);
					service.onVerifyEmailResponse((String) msg.obj);
					break;
				case 1010:
					service.removeDialog(DIALOG_PROGRESS);
					service.handleErrorCode((String) msg.obj);
					break;
				case 4000:
					service.removeDialog(DIALOG_PROGRESS);
					service.onFacebookLoginResponse((String) msg.obj);
					break;
				case 4001:
					service.removeDialog(DIALOG_PROGRESS);
					service.onFacebookSessionResponse((String) msg.obj);
					break;
				case 4002:
					service.removeDialog(DIALOG_PROGRESS);
					service.onSearchPwResponse((String) msg.obj);
					break;
				case 4003:
					service.removeDialog(DIALOG_PROGRESS);
					service.onChangePwResponse((String) msg.obj);
					break;
				case 4004:
					service.removeDialog(DIALOG_PROGRESS);
					service.onLoginPwChangeResponse((String) msg.obj);
					break;
				case 4005:
					service.removeDialog(DIALOG_PROGRESS);
					service.onFacebookLoginResponse((String) msg.obj);
					break;
				case 4006:
					service.removeDialog(DIALOG_PROGRESS);
					service.onFacebookSessionResponse((String) msg.obj);
					break;
				case 4008:
					service.removeDialog(DIALOG_PROGRESS);
					service.onLoginResponse((String) msg.obj);
					break;
				case 5002: // 서버로부터 backupInfo 를 받아둠
					service.serverBackupInfo = (String) msg.obj;
					break;
				// 5003 and 5004 drive the region and server-address steps and leave the progress
				// dialog to the next step.
				case 5003:
					service.onRegionInfoResponse((String) msg.obj);
					break;
				case 5004:
					service.onServerIpResponse((String) msg.obj);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Formats the SIM number with formatNational on a worker thread, then writes it into the phone
	 * box and moves the cursor to the end. Failures are only printed.
	 */
	private class PhoneNumberTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			return loadPhoneNumber((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			applyPhoneNumber((Void) result);
		}

		protected Void loadPhoneNumber(Void... params) {
			try {
				phoneNumber = PhoneNumberFormatter.formatNational(phoneNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void applyPhoneNumber(Void result) {
			try {
				phoneNumberEdit.setText(phoneNumber);
				selectAndFocus(phoneNumberEdit);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Ignores every session state change; the login result is handled in onActivityResult.
	 */
	private class FacebookStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
		}
	}

	/**
	 * Six welcome pages. Page 0 shows only the logo image, and pages 1 to 5 show an image with a
	 * title and a description. Pages are inflated on demand and removed when the pager drops them.
	 */
	private class GuidePagerAdapter extends PagerAdapter {
		private final int pageCount;

		public GuidePagerAdapter(Context context) {
			pageCount = 6;
		}

		@Override
		public int getCount() {
			return 6;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup group, int position) {
			View view = createPage(position);
			((ViewPager) group).addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup group, int position, Object o) {
			((ViewPager) group).removeView((View) o);
		}

		private View createPage(int position) {
			View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_item_install_guide, null);
			ImageView titleImage = (ImageView) view.findViewById(R.id.img_install_guide_title);
			TextView titleText = (TextView) view.findViewById(R.id.txt_install_guide_title);
			TextView descriptionText = (TextView) view.findViewById(R.id.txt_install_guide_description);
			switch (position) {
			case 0:
				applyFirstPagePadding(view);
				titleText.setVisibility(View.GONE);
				descriptionText.setVisibility(View.GONE);
				titleImage.setImageResource(R.drawable.img_welcome_bi);
				break;
			case 1:
				applyPagePadding(view);
				titleText.setVisibility(View.VISIBLE);
				descriptionText.setVisibility(View.VISIBLE);
				titleImage.setImageResource(R.drawable.img_welcome_01);
				titleText.setText(R.string.intro_pager_text2);
				descriptionText.setText(R.string.intro_pager_text2_1);
				break;
			case 2:
				applyPagePadding(view);
				titleText.setVisibility(View.VISIBLE);
				descriptionText.setVisibility(View.VISIBLE);
				titleImage.setImageResource(R.drawable.img_welcome_02);
				titleText.setText(R.string.intro_pager_text5);
				descriptionText.setText(R.string.intro_pager_text5_1);
				break;
			case 3:
				applyPagePadding(view);
				titleText.setVisibility(View.VISIBLE);
				descriptionText.setVisibility(View.VISIBLE);
				titleImage.setImageResource(R.drawable.img_welcome_03);
				titleText.setText(R.string.intro_pager_text1);
				descriptionText.setText(R.string.intro_pager_text1_1);
				break;
			case 4:
				applyPagePadding(view);
				titleText.setVisibility(View.VISIBLE);
				descriptionText.setVisibility(View.VISIBLE);
				titleImage.setImageResource(R.drawable.img_welcome_04);
				titleText.setText(R.string.intro_pager_text4);
				descriptionText.setText(R.string.intro_pager_text4_1);
				break;
			case 5:
				applyPagePadding(view);
				titleText.setVisibility(View.VISIBLE);
				descriptionText.setVisibility(View.VISIBLE);
				titleImage.setImageResource(R.drawable.img_welcome_05);
				titleText.setText(R.string.intro_pager_text3);
				descriptionText.setText(R.string.intro_pager_text3_1);
				break;
			default:
				break;
			}
			return view;
		}

		/**
		 * Top padding grows with screen height. Example: height 1920 falls in the 1920 to 2559
		 * band and gets 182 dp; 1000 gets 162 dp; anything under 960 gets 102 dp.
		 */
		private void applyFirstPagePadding(View view) {
			int height = CommonUtils.getScreenHeight();
			if (height >= 2560) {
				view.setPadding(0, ViewUtils.dpToPx(activity, 192), 0, 0);
			} else if (height >= 1920 && height < 2560) {
				view.setPadding(0, ViewUtils.dpToPx(activity, 182), 0, 0);
			} else if (height >= 1280 && height < 1920) {
				view.setPadding(0, ViewUtils.dpToPx(activity, 172), 0, 0);
			} else if (height >= 960 && height < 1280) {
				view.setPadding(0, ViewUtils.dpToPx(activity, 162), 0, 0);
			} else {
				view.setPadding(0, ViewUtils.dpToPx(activity, 102), 0, 0);
			}
		}

		/**
		 * Same bands as the first page with smaller values: 1920 gets 112 dp and under 960 gets 32
		 * dp.
		 */
		private void applyPagePadding(View view) {
			int height = CommonUtils.getScreenHeight();
			if (height >= 2560) {
				view.setPadding(0, ViewUtils.dpToPx(activity, 122), 0, 0);
			} else if (height >= 1920 && height < 2560) {
				view.setPadding(0, ViewUtils.dpToPx(activity, 112), 0, 0);
			} else if (height >= 1280 && height < 1920) {
				view.setPadding(0, ViewUtils.dpToPx(activity, 102), 0, 0);
			} else if (height >= 960 && height < 1280) {
				view.setPadding(0, ViewUtils.dpToPx(activity, 92), 0, 0);
			} else {
				view.setPadding(0, ViewUtils.dpToPx(activity, 32), 0, 0);
			}
		}
	}

	/**
	 * Callback receiving a screen id.
	 */
	public interface StepCallback {
		void onStep(int step);
	}

	/** Told the welcome page now shown, to change the background behind it. */
	public interface IndexCallback {
		void onIndexChanged(int index);
	}
}

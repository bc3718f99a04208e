/*
 * Collects the string constants used as analytics categories, actions, labels, event names and
 * screen names, plus KeyValue, the pair type used to carry custom dimensions into
 * AnalyticsTracker. None of the fields is final, so any code can reassign them.
 */
package kr.co.rensafen.f;

public class StatLabels {
	
	/**
	 * key must be decimal text, because AnalyticsTracker parses it with Integer.parseInt as the
	 * custom-dimension index; value is the text sent for that dimension. The fields are
	 * package-private and read directly by AnalyticsTracker.
	 */
	public static class KeyValue {
		String key;
		String value;
		public KeyValue(String key, String value){
			this.key = key;
			this.value = value;
		}
	}
	
    /**
     * Numeric label texts; strings like these are usable as KeyValue keys because they parse as
     * integers.
     */
    public static String OneLabel = "1";
    public static String TwoLabel = "2";
    public static String ThreeLabel = "3";
    /**
     * Plain word labels; these do not parse as integers, so they cannot serve as KeyValue keys.
     */
    public static String IndexLabel = "index";
    public static String ValueLabel = "value";

    /**
     * ProfileLabel and SettingsLabel hold the same text as ProfileScreen and SettingsScreen, so a
     * report cannot tell them apart by text alone.
     */
    public static String FriendsLabel = "Friends";
    public static String ChatsLabel = "Chats";
    public static String SettingsLabel = "Settings";
    public static String ProfileLabel = "Profile";
    public static String MembershipLabel = "Membership";
    public static String AccountLabel = "Account";
    
    public static String ClickLabel = "Click";

    public static String CreateLabel = "Create";
    public static String ChangeLabel = "Change";

    public static String SignUpLabel = "Sign Up";
    public static String LoginLabel = "Login";
    public static String RegisterLabel = "Register";
    
    /**
     * Full sentences used as event names; they are compared by exact text, so spacing and case
     * matter.
     */
    public static String AddedFriendsViaAddFriendsEvent = "Added Friends via Add Friends";
    public static String ConfirmedAddFriendsSmsEvent = "Confirmed to Add Friends via SMS";
    public static String ConfirmedAddFriendsKakaoTalkEvent = "Confirmed to Add Friends via KakaoTalk";
    public static String ConfirmedAddFriendsFacebookEvent = "Confirmed to Add Friends via Facebook";
    public static String ConfirmedAddFriendsEmailEvent = "Confirmed to Add Friends via Email";
    public static String CreatedChatEvent = "Created a new Chat";
    public static String EnabledDesktopEvent = "Enabled to Use Tictoc Desktop";
    public static String DisabledDesktopEvent = "Disabled to Use Tictoc Desktop";
    public static String ChangeProfilePhotoEvent = "Change a Photo in Profile Picture";
    public static String SignedUpPhoneEvent = "Signed up with Phone Number";
    public static String SignedUpEmailEvent = "Signed up with Email";
    /**
     * This text ends in a space, and any lookup or filter must keep that space to match.
     */
    public static String SignedUpFacebookEvent = "Signed up with Facebook ";
    public static String LoggedInEmailEvent = "Logged in with Email";
    public static String LoggedInFacebookEvent = "Logged in with Facebook";
    public static String RegisteredEmailEvent = "Registered Email Account";
    public static String RegisteredPhoneEvent = "Registered Phone Number";
    public static String RegisteredFacebookEvent = "Registered Facebook Account";
    public static String ConfirmRegisterEmailEvent = "Confirmed to Register Email in addition to Phone Number Registration";
    public static String ConfirmRegisterPhoneEvent = "Confirmed to Register Phone Number in addition to Email Registration";
    public static String ConfirmRegisterPhoneFriendsEvent = "Confirmed to Register Phone Number to Add More Friends";
    public static String ConfirmRegisterFacebookFriendsEvent = "Confirmed to Register Facebook to Add More Friends";

    /**
     * Screen names for the registration and login flow.
     */
    public static String TictocRegistrationScreen = "Tictoc Registration";
    public static String PhoneRegistrationScreen = "Phone number registration";
    public static String PhoneVerificationScreen = "Phone number verification";
    public static String EmailRegistrationScreen = "Email account registration";
    public static String EmailVerificationScreen = "Email account verification";
    public static String LoginWithEmailScreen = "Login with Email";
    public static String TermsOfUseScreen = "Terms of Use";
    public static String ChangePasswordScreen = "Change Password";
    
    
    /**
     * Screen names for the main sections and settings pages.
     */
    public static String MainHugScreen = "Main HUG";
    public static String ProfileScreen = "Profile";
    public static String MyFilesScreen = "My Files";
    public static String SettingsScreen = "Settings";
    public static String ProfileSettingsScreen = "Profile Settings";
    public static String MyAccountScreen = "My Account";
    
    /**
     * Same texts as EmailRegistrationScreen and PhoneRegistrationScreen; only the Facebook label
     * has no matching screen constant.
     */
    public static String EmailRegistrationLabel = "Email account registration";
    public static String PhoneRegistrationLabel = "Phone number registration";
    public static String FacebookRegistrationLabel = "Facebook account Registration";
    
	public static String MultiLoginSettingsScreen = "Multi-Login Settings";

	/** Event categories, actions and labels of account links and friend finding. */
	public static String CATEGORY_ACCOUNT = "Account";
	public static String CATEGORY_FIND_FRIENDS = "Find Friends";
	public static String CATEGORY_FRIEND_RECOMMEND = "Friend Recommend";
	public static String InstallCategory = "Install";
	public static String ACTION_LINK = "Link";
	/**
	 * Same text as CATEGORY_FIND_FRIENDS, used here in the action slot instead of the category
	 * slot.
	 */
	public static String ACTION_FIND_FRIENDS = "Find Friends";
	public static String LABEL_EMAIL = "Email";
	public static String LABEL_FACEBOOK = "Facebook";
	public static String LABEL_PHONEBOOK = "Phonebook";
	public static String LABEL_RECOMMEND_ADD = "Recommend Add";
	/** Add-friend screen: the account-manage button, per screen mode. */
	public static String CATEGORY_ADD_FRIEND = "Add Friend";
	public static String ACTION_ACCOUNT_MANAGE = "Account Manage";
	/**
	 * The number in each label is part of its literal text.
	 */
	public static String LABEL_MODE_4096 = "Mode 4096";
	public static String LABEL_MODE_16384 = "Mode 16384";
    
    
}

/*
 * Runs the app's main screen: four tabs (friends, chat, boards, more) in a ViewPager with a
 * sliding tab strip. It routes launch intents, result codes, dialogs, menus, context menus and
 * back presses to the fragment of the current tab. onCreate restores the last tab from
 * preferences, builds the pager and runs first-run defaults and one-time checks before handling
 * the launch intent. onResume refreshes tabs and badges, steps the stored version code forward and
 * registers the broadcast receiver once. currentTab is the state most methods branch on:
 * onPageSelected sets it, onPause saves its index and restoreTabState reads it back. Tab fragments
 * come from the adapter's cache and may be absent, so callers check them for null before use.
 */
package kr.co.rensafen.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.RensaFen;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.chat.typing.ChatManager;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ActivityStack;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.data.HugAlbumData;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatRoomSession;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.WaitDialog;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.account.AccountEmailActivity;
import kr.co.rensafen.ui.account.AccountLicense;
import kr.co.rensafen.ui.account.AccountMdnActivity;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;
import kr.co.rensafen.ui.tabslide.PagerSlidingTabStrip;
import kr.co.rensafen.ui.widget.ChatFragmentFactory;
import kr.co.rensafen.ui.widget.ClubFragmentFactory;
import kr.co.rensafen.ui.widget.ContactFragmentFactory;
import kr.co.rensafen.ui.widget.FragmentMain;
import kr.co.rensafen.ui.widget.FragmentMain.Tab;
import kr.co.rensafen.ui.widget.InviteFriendsFragment;

public class MessengerMain extends TTBaseActionBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    
    /**
     * Registered in onResume for the actions added to the filter there, and unregistered in
     * onDestroy.
     */
    public BroadcastReceiver receiver = new MessengerBroadcastReceiver(this);
	Handler handler = new MessengerMainHandler(this);
	/**
	 * Static, so it outlives this instance. onUnreadEvent sets it when an invitation event arrives
	 * while the club tab is not shown, and onResume resets it.
	 */
	public static boolean pendingReload = false;
	
	/**
	 * Set when the launch intent carries "afterInstall"; onCreate then also queues friend sync,
	 * group room sync and a user id check.
	 */
	private boolean afterInstall = false;
	/**
	 * Set by handleLaunchIntent when an intent flag routed the user somewhere. The next onResume
	 * then skips the contact and chat refresh, the version step and the club badge fetch. onResume
	 * clears it afterwards, so only that one resume is affected.
	 */
	private boolean skipIntentHandling = false;
	private boolean receiverRegistered = false;
	/**
	 * Static, so the phone number thread in onStart runs once per process, not once per activity
	 * instance.
	 */
	private static boolean firstStart = true;
	/**
	 * Passed to the Facebook lifecycle helper created in onCreate.
	 */
	private Session.StatusCallback sessionCallback = new SessionStatusCallback();
	private UiLifecycleHelper facebookHelper;
    
    private ViewPager viewPager;
    private MainPagerAdapter tabAdapter;
    private PagerSlidingTabStrip tabStrip;
    
    private String[] tabTitles = null;
    private String[] tabNames = { "CONTACT", "CHAT", "CLUB", "Etc" };
    /**
     * The tab now shown; set in restoreTabState and onPageSelected, and read by most methods here.
     */
    FragmentMain.Tab currentTab;
    /**
     * The tab restored from preferences when the activity was created.
     */
    private FragmentMain.Tab savedTab;
    
    /**
     * True while the coaching overlay for the chat or club tab has yet to be shown; loaded from
     * preferences with a default of true, and cleared for good once shown.
     */
    private boolean showChatCoach, showMoimCoach;
    /**
     * The last coaching overlay added by onPageSelected; the chat and club menu items hide it.
     */
    View coachView = null;
    
    /**
     * Set in initSensor to the smaller of 3.0 and the sensor's maximum range minus 0.1. A range of
     * 5.0 gives 3.0, and a range of 1.0 gives 0.9. It stays 0 when the device has no proximity
     * sensor.
     */
    float proximityThreshold;
    
	/**
	 * Returns null before onCreate has run and after finish has cleared the field.
	 */
	public static MessengerMain getInstance(){
		return instance;
	}
	
	private static MessengerMain instance = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before anything else, so code reached during onCreate can already find the activity
        // through getInstance.
        MessengerMain.instance = this;
        
		// remove leftover tictoccontact.txt
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tictoccontact.txt");
		if (file.exists()) {
			file.delete();
		}
		
		// Created before super.onCreate and given the saved state, so the Facebook session can be
		// restored. Its lifecycle calls are forwarded in onResume, onStop, onActivityResult,
		// onSaveInstanceState and onDestroy.
		facebookHelper = new UiLifecycleHelper(this, sessionCallback);
		facebookHelper.onCreate(savedInstanceState);
		
		skipIntentHandling = false;
		
		// Stays true while this activity exists; onDestroy sets it back to false.
		AlarmNotifier.popupOpen = true;
		super.onCreate(savedInstanceState);
        ViewUtils.init(this);
       
		// Must come before initViews, because findViews looks up ids in this layout.
		this.setContentView(R.layout.main);
        
		DataContainer.sortContactList(true);
		
		// An exception anywhere in view setup, the checks or intent routing lands in the catch.
		// There redirectIfNotLoggedIn finishes and opens RensaFen when there is no user info or
		// the install flag is unset.
		try{
			initViews();
	        checkUserInfo();
	        checkVersionPeriod();
		    handleLaunchIntent(getIntent());
		    
			Intent i = new Intent(EventNames.messagePopup);
			i.putExtra("action", 1010);
			this.sendBroadcast(i);
			
	        // Runs only while the license flag is false, its default. It seeds alarm and theme
	        // defaults, queues a friend sync, then opens AccountLicense on top of this screen.
	        if (!PrefManager.getInstance().getBoolean2(SessionManager.getContext(), "prefkey.account.license", false)) {
	        	initAlarmDefaults();
	        	initThemeDefaults();
	        	ChatJobQueue.syncFriends();
	        	
	            Intent licenseIntent = new Intent(this.getApplicationContext(), AccountLicense.class);
				startActivity(licenseIntent);
	        }
	        
	        // Runs after AccountLicense has been started, so any dialog it shows belongs to this
	        // activity underneath.
	        checkPopups();
		}catch(Exception e){
		    e.printStackTrace();
		    redirectIfNotLoggedIn();
		}
        
        // Outside the try block, so the sensor is looked up even when setup above threw.
        initSensor();
        
        SoraEngineDriver.getInstance();
        
		checkEvent();
		
		// These syncs are queued only for the launch that follows install, as flagged by the
		// intent.
		if (getIntent().getBooleanExtra("afterInstall", false)) {
			afterInstall = true;
			ChatJobQueue.syncFriends();
			ChatJobQueue.syncGroupRoom();
			ChatJobQueue.checkUserId();
		}
		
	}
	
	/**
	 * Sets up the support action bar with a transparent background and its title shown. actionBar2
	 * stays null until this runs, and updateActionBarTitle and loadLatestAlarm return early while
	 * it is null.
	 */
	@Override
	public void onRetry() {
		
		actionBar2 = getSupportActionBar();
        actionBarHolder = new ActionBarHolder(actionBar2);

        actionBar2.setDisplayShowTitleEnabled(true);
        
        actionBar2.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
	}

	/**
	 * Writes default sound choices of 1 for the alarm, 0 for received and -1 for sent. It then
	 * calls ChatManager.loadSettings, so the chat manager rereads the values just stored; the
	 * writes must come first.
	 */
	void initAlarmDefaults() {
			PrefManager.getInstance().putInt(getApplicationContext(), "Alarm.soundSelected", 1);
			AlarmNotifier.getInstance().setSoundSelection("Alarm.soundSelected", 1);
			
			PrefManager.getInstance().putInt(getApplicationContext(), "Alarm.recvSoundSelected", 0);
			AlarmNotifier.getInstance().setSoundSelection("Alarm.recvSoundSelected", 0);
			
			PrefManager.getInstance().putInt(getApplicationContext(), "Alarm.sendSoundSelected", -1);
			ChatManager.getInstance().loadSettings();
	}
	
	/**
	 * Resets the global font size to 4 and pattern and balloon to 0, then normalizes every room
	 * that has a custom theme. Any exception is printed and the rest of the pass is skipped.
	 */
	void initThemeDefaults() {
		try {
		
		PrefManager.getInstance().putInt(getApplicationContext(), "Font.size", 4);
		PrefManager.getInstance().putInt(getApplicationContext(), "Theme.pattern", 0);
		PrefManager.getInstance().putInt(getApplicationContext(), "Theme.balloon", 0);
		
		List<DataRoom> list = DataContainer.getRoomList();
		int size = list.size();
		
		for (int i = 0; i < size; i++) {
			DataRoom r = list.get(i);
			
			// Rooms with pattern, balloon and font all at -1 are skipped and not queued. Any other
			// room is rewritten and queued below.
			if (r.getRoomPattern() != -1 || r.getRoomBalloon() != -1 || r.getRoomFont() != -1) {
				boolean updated = false;
				
				// keep a room's custom theme only if its background image still exists
				if (r.getRoomPattern() != -1) {
					// A room keeps a custom look only if its background image file, named after
					// the room id, is still present. For room "abc" with pattern 3 and abc.jpg
					// present, the result is pattern 100, balloon 0 and font 4.
					String name = r.getRoomID()+ ".jpg";
					String path = StorageDirectories.getBackgroundDirectory()+ name;
					File f = new File(path);
					
					if (f.exists()) {
						updated = true;
						r.setRoomPattern(100);
						r.setRoomBalloon(0);
						r.setRoomFontSize(4);
					}
				}
				
				// Rooms whose pattern was already -1, or whose image file is gone, get all three
				// values reset to -1. For example, pattern -1 with balloon 2 becomes -1, -1, -1.
				if (!updated) {
					r.setRoomPattern(-1);
					r.setRoomBalloon(-1);
					r.setRoomFontSize(-1);
				}
				
				// Each changed room is queued separately, so one queued update runs per room.
				ChatJobQueue.enqueueRoomUpdate(r);
			}
		}
		
		// The global pattern becomes 100 only when the shared background image exists; otherwise
		// it keeps the 0 written above.
		String path = StorageDirectories.getBackgroundDirectory() + "background.jpg";
		
		File f = new File(path);
		
		if (f.exists()) {
			PrefManager.getInstance().putInt(getApplicationContext(), "Theme.pattern", 100);
		}
		}
		catch(Exception e){
			e.printStackTrace();
		}		
	}

	/**
	 * Runs at most one branch per stored value. An unset value (-1) just stores 1. A value of 0
	 * first disconnects the chat queue and then stores 1. A stored 1 or any other value does
	 * nothing, so each path runs once per install.
	 */
	private void checkEvent() {
    	int versionEvent = PrefManager.getInstance().getInt2(SessionManager.getContext(), "event.version", -1);
    	
    	DebugLog.error("checkEvent", "eventVersion :: " + versionEvent);
    	
    	switch(versionEvent) {
    	case -1:
    	{
    		PrefManager.getInstance().putInt(SessionManager.getContext(), "event.version", 1);
    		break;
    	}
    	case 0:
    	{
    		ChatJobQueue.disconnect();
    		PrefManager.getInstance().putInt(SessionManager.getContext(), "event.version", 1);
    		break;
    	}
    	}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only below Honeycomb does the framework's own state get written. On later versions only
		// the Facebook helper's state is saved into outState.
		if (SessionManager.sdkVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
        	super.onSaveInstanceState(outState);
		}
		
		facebookHelper.onSaveInstanceState(outState);
	}
	
	/**
	 * Dispatches on the int extra "extra.b.item"; a missing extra reads as -1, which matches no
	 * case. 170 to 172 switch tabs without animation, 200 to 202 refresh single tabs, and 900
	 * sends the task to the back and finishes.
	 */
	protected void handleIntentAction(Intent intent) {
		int item = intent.getIntExtra("extra.b.item", -1);
		
		switch(item) {
		case 100:
		case 101: {
			updateChatBadge();
			break;
		}
		
		case 150: {
			String name = intent.getStringExtra("extra.value.1");
			showOtherLoginPopup(name);
			break;
		}
		
		case 152: {
			handleAccountJoin();
			break;
		}
		
		case 170: {
			selectTab(tabToIndex(FragmentMain.Tab.CONTACT), false);
			break;
		}
		
		case 171: {
			selectTab(tabToIndex(FragmentMain.Tab.CHAT), false);
			// Besides the smooth switch, the chat case also sets the strip's current tab directly.
			tabStrip.setCurrentTab(tabToIndex(FragmentMain.Tab.CHAT));
			break;
		}
		
		case 172: {
			selectTab(tabToIndex(FragmentMain.Tab.CLUB), false);
			break;
		}
			
		case 200: {
			refreshContactTab();
			break;
		}
		
		case 201: {
			refreshChatTab();
			break;
		}
		
		case 202: {
			refreshClubTab();
			break;
		}
		
		case 501:
		{
			boolean forceOn = intent.getBooleanExtra("extra.value.1", false);
			boolean forceOff = intent.getBooleanExtra("extra.value.2", false);
			
			updateClubAlarm();
			break;
		}
		
		case 502: {
			int type = intent.getIntExtra("extra.value.1", -1);

			onUnreadEvent(type);
			break;
		}
		
		case 503: {
			refreshSocialAlarm();
			break;
		}
		
		case 600: {
			String tag = intent.getStringExtra("extra.value.1");
			String title = intent.getStringExtra("extra.value.2");
			String message = intent.getStringExtra("extra.value.3");
			
			showLoginPopup(tag, title, message);
			break;
		}
		
		case 900: {
			// finish is overridden here, so it also finishes every other activity in ActivityStack
			// and clears the shared stores.
			moveTaskToBack(true);
			finish();
			break;
		}
		
		}
	}
	
	/**
	 * Only id 2012 is built here. Activity's default for this overload calls the one-argument
	 * onCreateDialog below, which builds the other ids.
	 */
	@Override
	protected Dialog onCreateDialog(final int id, Bundle args) {
	    switch ( id ) {
		    case 2012:
		    	return new MessageDialog(this);
		        
    	    default:
    	        return super.onCreateDialog(id, args);
        }
	}
	
	@Override
    protected Dialog onCreateDialog( final int id ) {
        // The superclass result is dropped; ids not listed below return null.
        super.onCreateDialog( id );
        Dialog            dlg = null;
        
        switch ( id ) {
        	case 2002: 
        	case 2003:
        	case 2004:
        		dlg = new MessageDialog(this);
        		break;
            case 2108:
                dlg = new WaitDialog( this );
                break;
                
            case 3000: 
            	dlg = new ProfilePopupDialog(this);
            	break;
        	}
        
        return dlg;
    }

    /**
     * Makes the wait dialog (2108) cancellable by back but not by touching outside it. Cancelling
     * it runs FinishOnCancelDialogListener for this activity.
     */
    @Override
    protected void onPrepareDialog( final int id, final Dialog dialog ) {
        super.onPrepareDialog( id, dialog );
        switch ( id ) 
        {
        	case 2108: 
        	{
                WaitDialog    dlgWait = (WaitDialog)dialog;
                dlgWait.setCancelable(true);
                dlgWait.setCanceledOnTouchOutside(false);
                dlgWait.setOnCancelListener( new FinishOnCancelDialogListener(MessengerMain.this) );
                break;
        	}
        }
    }
    
    /**
     * Managed dialogs are created once and reused, and this runs before each showing. So each case
     * refills the text and buttons from args every time. args must be non-null for the ids handled
     * here.
     */
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog, final Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        
        switch (id) {
        // The dialog title combines two string resources, and the body is the "title" and
        // "content" args joined by a newline. A missing key prints as "null".
        case 2002: {
        	String title = args.getString("title");
			String content = args.getString("content");
			
			MessageDialog d2 = (MessageDialog) dialog;
			d2.setTitle(this.getString(R.string.tictoc) + " "+ this.getString(R.string.announce));
			d2.setMessage(title +"\n"+ content);
			d2.setNegativeButton(this.getString(R.string.button_confirm), new DismissDialogClickListener2(this, d2));
        	
        	break;
        }
        
        case 2003: {
        	// 친구 차단
        	DataContact contact = (DataContact)args.getSerializable("selectedContact");
        	
        	MessageDialog d2 = (MessageDialog) dialog;
        	
        	// The "selectedContact" arg must be present: it is used without a null check. Brand
        	// buddy contacts get their own blocking message.
        	if ( contact.isServiceContact() == Common.ServiceType.SERVICE_BRANDBUDDY ) 
        	{
        		d2.setMessage( this.getString( R.string.brandbuddy_popup_block ) );
			}
			else 
			{
				d2.setMessage( this.getString( R.string.blocking_warning_message,  contact.getName() ) );
			}
        	
        	d2.setPositiveButton(this.getString(R.string._confirm), new BlockFriendClickListener(this, contact, d2));
			d2.setNegativeButton(this.getString(R.string.cancel), new DismissDialogOnClickListener(this, d2));
        	
        	break;
        }
        // Confirm runs HideFriendClickListener on the contact from args; it must be non-null, as
        // in 2003.
        case 2004: {
        	DataContact contact = (DataContact)args.getSerializable("selectedContact");
        	
        	MessageDialog d2 = (MessageDialog) dialog;
			d2.setMessage(this.getString(R.string.hiding_warning_message, contact.getName()));
			d2.setPositiveButton(this.getString(R.string._confirm), new HideFriendClickListener(this, contact, d2));
			d2.setNegativeButton(this.getString(R.string.cancel), new DismissCloseClickListener(this, d2));
        	
        	break;
        }
        
        // The message comes straight from the "msg" arg; confirm runs DismissTagDialogListener.
        case 2012: {
        	MessageDialog d = (MessageDialog)dialog;
        	d.setTitle( R.string.threadjob_sd_protocol_multi_device_alarm_title );
        	d.setMessage( args.getString( "msg" ) );
        	d.setPositiveButton( this.getString( R.string.button_confirm ), new DismissTagDialogListener(this) );
        	break;
        }
        
        case 3000: {
        	DataContact contact = (DataContact)args.getSerializable("selectedContact");
        	
        	// Without a contact in args the popup is not rebound, so it keeps whatever it showed
        	// last time.
        	if(contact != null)
        	{
        		ProfilePopupDialog dialogPopup = (ProfilePopupDialog)dialog;
        		dialogPopup.bindContact(contact);
        		dialogPopup.setCanceledOnTouchOutside(true);
            }
        	break;
        }
        }
    }

	@Override
	public void onResume() {
        super.onResume();
        facebookHelper.onResume();
        
		// Clears the flag set by onUnreadEvent; nothing else on this path reads it.
		if(pendingReload)
		{
		    pendingReload = false;
		}
		
        AppClock.flushPendingReconnect();
        
        // A null message hides the contact badge, though only on the contact tab and after onRetry
        // has set up the bar.
        updateActionBarTitle(null, null);
		    	
    	// Skipped on the resume right after a routed launch intent. A missing "Version.code" reads
    	// as 0 here, not -1, so upgradeApp takes its below-10303 path instead of simply storing
    	// the current code.
    	if (skipIntentHandling == false) {
    		refreshContactTab();
            refreshChatTab();
            
            int appVersion = PrefManager.getInstance().getInt2(this, "Version.code", 0);
            
            upgradeApp(appVersion);
        }

        updateChatBadge();
        updateClubAlarm();
        
        // The club badge fetch needs a network, is skipped while the club tab is shown, and is
        // skipped after a routed intent.
        if (SessionManager.isAvailableToNetwork()) {
        	if (currentTab != FragmentMain.Tab.CLUB && skipIntentHandling == false) {
        		SocialTaskQueue.getBadgeNew();
        	}
        }
        
        // Cleared before the popup check below, so the check only depends on the two preference
        // calls.
        skipIntentHandling = false;
        
		// showUpgradePopup also guards itself with upgradePopupShown, so one activity instance
		// shows the popup at most once.
		if (skipIntentHandling == false && PrefManager.getInstance().isServerUpgradeRequired(this) == false) {
			if (PrefManager.getInstance().shouldShowUpgradePopup(this)) {
				showUpgradePopup();
			}
    	}

		// The filter is rebuilt on every resume, but the guard below means only the one from the
		// first resume is used.
		IntentFilter filter = new IntentFilter();
		
		filter.addAction(EventNames.editMultiDeviceListSdo);
		filter.addAction(EventNames.editMultiDeviceListSdn);
		filter.addAction(EventNames.editMultiDeviceListSdr);
		
		filter.addAction(EventNames.chatRoomDeleteRoom);
		
		filter.addAction(EventNames.mvoipSensor);
		
		filter.addAction(EventNames.mainUiControl);
		
		// Registered on the first resume only and unregistered in onDestroy, so broadcasts sent
		// while another screen is on top still reach this one.
		if (!receiverRegistered) {
			this.registerReceiver(this.receiver, filter);
			receiverRegistered = true;
		}
	}

	@Override
	protected void onStart() {

		// The analytics session starts before super.onStart and ends in onStop, so each start and
		// stop pair is tracked.
		AnalyticsTracker.getInstance().startSession(this);
		
		// The phone number runnable runs on a new plain thread, off the UI thread, once per
		// process.
		if (firstStart) {
			new Thread(new PhoneNumberInitRunnable(this)).start();
		}

		firstStart = false;
		
		super.onStart();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		facebookHelper.onStop();
		
		AnalyticsTracker.getInstance().endSession(this);
	}
	
	/**
	 * Saves the current tab index for restoreTabState on the next creation. When the activity is
	 * finishing it also syncs the social caches, and it always tells any cached club fragment
	 * onTabArguments(2, null).
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		PrefManager.getInstance().applyInt(this, "MessangerMain.lastTab", currentTabIndex());
		
    	if (isFinishing()) {
    		SocialApi.getInstance().syncCaches(3);
    	}

		ClubFragmentFactory clubFrag = getClubFragment();
		
		if (clubFrag != null) {
			clubFrag.onTabArguments(2, null);
		}
	}
	
	/**
	 * Maps CONTACT to 0, CHAT to 1 and CLUB to 2; anything else, including MORE and null, maps to
	 * 3. These indexes are the pager positions built in setupTabs.
	 */
	private int tabToIndex(Tab tab) {
		return (tab == Tab.CONTACT) ? 0 : (tab == Tab.CHAT) ?  1 : (tab == Tab.CLUB) ? 2 : 3;
	}
	
	/**
	 * Uses the same mapping as tabToIndex, except that a null currentTab gives 0 here where
	 * tabToIndex(null) gives 3.
	 */
	private int currentTabIndex() {
		if (currentTab == Tab.CONTACT) {
			return 0;
		}
		else if (currentTab == Tab.CHAT) {
			return 1;
		}
		else if (currentTab == Tab.CLUB) {
			return 2;
		}
		else if (currentTab == Tab.MORE) {
			return 3;
		}
		else {
			return 0;
		}
	}
	
	/**
	 * The inverse of tabToIndex. An out-of-range stored value falls back to CONTACT; a stored 7,
	 * for example, opens the friends tab.
	 */
	private Tab indexToTab(int index) {
		switch(index) {
		case 0: {
			return Tab.CONTACT;
		}
		case 1: {
			return Tab.CHAT;
		}
		case 2: {
			return Tab.CLUB;
		}
		case 3: {
			return Tab.MORE;
		}
		
		default: {
			return Tab.CONTACT;
		}
		}
	}
	
	/**
	 * Finishes every other tracked activity before this one, then clears the activity stack, chat
	 * message store and album data, and nulls the static instance. Once finish has run,
	 * getInstance returns null.
	 */
	@Override
	public void finish() {
		ArrayList<Activity> activities = ActivityStack.getActivities();
		
		// Removing this activity from the list first keeps the loop below from calling this method
		// on itself again.
		if (activities.contains(this)) {
			activities.remove(this);
		}
		
		DebugLog.error("MessengerMain", String.valueOf(activities.size()));
		
		// close every other activity still on the stack
		for (int i = 0; i < activities.size(); i++) {
			DebugLog.error("MessengerMain", activities.get(i).getClass().toString());
			activities.get(i).finish();
		}
		
		super.finish();
		
		// Runs after super.finish, so the other activities have already been told to finish before
		// the stores they may use are emptied.
		ActivityStack.clear();
		ChatMessageStore.getInstance().setListener((ChatRoomSession) null);
		ChatMessageStore.getInstance().clearAll();
		HugAlbumData.clear();
		
		instance = null;
	}
	
	/**
	 * The Facebook helper sees every result first. On a non-OK result only 9124 acts, refreshing
	 * the club tab, so 9124 refreshes it whatever the result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		facebookHelper.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode != RESULT_OK) {
			if (requestCode == 9124) {
				refreshClubTab();
			}
		}
		else {
			// 1002 passes the picked phone numbers to the invite sender with dialog id 2108, which
			// shows the wait dialog prepared above.
			if (requestCode == 1002) {
				if (resultCode == RESULT_OK) {
					String phoneNumbers = data.getStringExtra("phoneNumbers");
					InviteFriendsFragment.sendInvitesToNumbers(this, phoneNumbers, 2108);
				}
			}
			else if (requestCode == 4945) {
				int socialId = data.getIntExtra( "extra.social.id", 0 );
				String roomTitle = data.getStringExtra("roomTitle");
				
				// A social id of 0, a null title or an empty title after 4945 shows the network
				// failure toast.
				if (socialId == 0 || roomTitle == null || roomTitle.equals("")) {
					Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.create_moim_failed_reason_network),
							Toast.LENGTH_LONG).show();
				}
			}
			else if (requestCode == 5000) {
				ClubFragmentFactory mClubFrag = getClubFragment();
				
				if (mClubFrag != null) {
					mClubFrag.onActivityResult(requestCode, resultCode, data);
				}
			}
			else if (requestCode == 5001) {
				this.refreshContactTab();
			}
			else if (requestCode == 9124) {
				refreshClubTab();
			}
		}
	}
	
	/**
	 * These lookups read fixed pager positions that match tabToIndex, and cast the result. They
	 * use tabAdapter directly, so they are only valid after setupTabs has created it.
	 */
	final ClubFragmentFactory getClubFragment() {
		return (ClubFragmentFactory)tabAdapter.getCachedFragment(2);
	}
	
	final ContactFragmentFactory getContactFragment() {
		return (ContactFragmentFactory)tabAdapter.getCachedFragment(0);
	}
	
    private ChatFragmentFactory getChatFragment() {
		return (ChatFragmentFactory)tabAdapter.getCachedFragment(1);
	}

	private MoreTabFragment getMoreFragment() {
		return (MoreTabFragment)tabAdapter.getCachedFragment(3);
	}
	
	/**
	 * Static access for helper classes that hold a MessengerMain, such as listeners and handlers
	 * in this package.
	 */
	static FragmentMain fragmentForTab(MessengerMain main, Tab tab) {
		return main.getFragmentForTab(tab);
	}
	
	private FragmentMain getFragmentForTab(Tab tab) {
		return getFragmentAt(tabToIndex(tab));
	}
	
	/**
	 * Each cached tab fragment is told to release its resources. The bitmap references are dropped
	 * only once ActivityStack is empty, which finish ensures by clearing it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		facebookHelper.onDestroy();
		facebookHelper = null;
		
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, for example when onResume never ran; the catch ignores it.
		try {
			unregisterReceiver(this.receiver);
		}catch(Exception e) {
			
		}
		
		FragmentMain fragment = getFragmentForTab(Tab.CONTACT);
		if (fragment != null) {
			((ContactFragmentFactory)fragment).releasePicker();
		}
		
		fragment = getFragmentForTab(Tab.CHAT);
		if (fragment != null) {
			((ChatFragmentFactory)fragment).release();
		}
		
		fragment = getFragmentForTab(Tab.CLUB);
		
		if (fragment != null) {
			((ClubFragmentFactory)fragment).clearAdapter();
		}
		
		// Undoes the flag set in onCreate.
		AlarmNotifier.popupOpen = false;
		
		unregisterSensor();

		FileManager.getBitmapCache().clear();
		
	    if (ActivityStack.size() == 0) {
	    	FileManager.clearBitmapReferences();
	    }
	    
		System.gc();
	}

	/**
	 * Sends code 2 to the contact fragment, if it has been created, with no bundle.
	 */
	public void refreshContactTab() {
		FragmentMain fragment = getFragmentForTab(Tab.CONTACT);
		
		if ( fragment != null) {
			((ContactFragmentFactory)fragment).onTabArguments(2, null);
		}
	}
	
	/** The profile photo chosen at sign-up was uploaded (UserRequestCallback): my row and the more tab show it. */
	public void onContactIdReceived(String usn) {
		// Posted with runOnUiThread because the caller may be on a worker thread, and fragment and
		// view updates must run on the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshContactTab();
				MoreTabFragment more = getMoreFragment();
				if (more != null) {
					more.refresh();
				}
			}
		});
	}

	public void refreshChatTab() {
		FragmentMain fragment = getFragmentForTab(Tab.CHAT);
		
		if (fragment != null) {
			((ChatFragmentFactory)fragment).onTabArguments(1, null);
		}
	}
	
	/**
	 * The club tab is refreshed with both codes 1 and 2; refreshClubTabUnread below sends only 1.
	 */
	public void refreshClubTab() {
		FragmentMain fragment = getFragmentForTab(Tab.CLUB);
		
		if (fragment != null) {
			((ClubFragmentFactory)fragment).onTabArguments(1, null);
			((ClubFragmentFactory)fragment).onTabArguments(2, null);
		}
	}
	
	public void refreshClubTabUnread() {
		FragmentMain fragment = getFragmentForTab(Tab.CLUB);
		
		if (fragment != null) {
			((ClubFragmentFactory)fragment).onTabArguments(1, null);
		}
	}
	
	/**
	 * Adds my own row to the contact database when the connection exists and my usn is not yet
	 * stored as a social user.
	 */
	private void checkUserInfo() {
		if (SessionManager.getConnection() != null && 
			DataContainer.getMyInfo() != null &&
			SessionManager.getConnection().findSocialUser(DataContainer.getMyInfo().getUsn()) == null) {
				SessionManager.getConnection().insertContactDb(DataContainer.getMyInfo());
		}
		
		// AccountManager에 로그인 정보를 백업한다.
		if (AccountManager2.getMdn() == null && AccountManager2.getEmail() == null && AccountManager2.getFacebookToken() == null) {
			// getMyInfo() is not null-checked on this line. A null throws into onCreate's catch,
			// which then runs redirectIfNotLoggedIn.
			AccountManager2.backupLogin(DataContainer.getMyInfo().getUsn());
		}
	}

	/**
	 * The version and the latest notice are fetched only when the check period has passed since
	 * the last check, or when there was never a check. The period defaults to one hour. With a
	 * last check at 1,000,000 ms and now at 5,000,000 ms, 4,000,000 exceeds 3,600,000, so both are
	 * fetched and now is stored.
	 */
	private void checkVersionPeriod() {
			long lastChecked = PrefManager.getInstance().getLong2(getApplicationContext(), "Version.lastTime", 0L);
			long checkStep = PrefManager.getInstance().getLong2(getApplicationContext(), "Version.period", DateUtils.HOUR_IN_MILLIS);
			
			if (System.currentTimeMillis() - lastChecked > checkStep || lastChecked == 0L) {
					
		 		SocialTaskQueue.getVersion();
		 		SocialTaskQueue.getLastNotice();
		 		
				PrefManager.getInstance().putLong(getApplicationContext(), "Version.lastTime", System.currentTimeMillis());
			}
			
	 		// Outside the period check, so the terms agreement is requested on every creation.
	 		SocialTaskQueue.getAgreeTerms();
	}

	/**
	 * Only the first matching flag in the chain below is handled. Shortcut comes first, then push,
	 * pushSocial, mvoip, tictocLink, gotoSocial and gotoContact.
	 */
	private void handleLaunchIntent(Intent intent) {
		String profileImage = intent.getStringExtra("profileImage");
		
		// clear the one-shot extra so it is not handled twice
		if (profileImage != null && !profileImage.trim().equals("")) {
			intent.putExtra("profileImage", "");
			handleDelayedProfileImage(profileImage);
		}
		
		// When the server requires an upgrade, routing stops here and skipIntentHandling keeps its
		// previous value.
		if (PrefManager.getInstance().isServerUpgradeRequired(this))
			return;
		
		// Assumes the intent will route somewhere; the final else resets it when no flag matched.
		// An early return below leaves it true.
		skipIntentHandling = true;
		
		// When the user is not logged in, redirectIfNotLoggedIn has already finished the activity
		// and returns true, so the later flags are still tested.
		if (intent.getBooleanExtra("shortcut", false) && !redirectIfNotLoggedIn()) {
			String roomId = intent.getStringExtra("shortcutRoomId");
			
			AlarmNotifier.cancelToastNotification();
			
			if (roomId != null && !roomId.equals("")) {
				// An id containing "_" must match an existing room. Any other id must match a
				// contact or a room. Otherwise a toast is shown and the method returns before the
				// last tab is stored.
				if (roomId.contains("_")) {
					DataRoom r = DataContainer.findRoom(roomId);
					
					if (r == null) {
						Toast.makeText(this, R.string.room_does_not_exist, Toast.LENGTH_LONG).show();
						return;
					}
				}
				else {
					DataContact c = DataContainer.getContact(roomId);
					DataRoom r = DataContainer.findRoom(roomId);
					
					if (c == null && r == null) {
						MessageDispatcher.showToast(R.string.cannot_find_friend, Toast.LENGTH_SHORT);
						return;
					}
				}
				
				ChatNavigator.getInstance().enterChatRoom(this, roomId);
			}
			
			// Stores index 2, which indexToTab reads as CLUB on the next creation.
			PrefManager.getInstance().putInt(this, "MessangerMain.lastTab", 2);
		}
		else if (intent.getBooleanExtra("push", false)) {
			AlarmNotifier.cancelToastNotification();
			
			// A push intent only fills lastRoomId when it is unset, so an id already held by
			// AlarmNotifier takes precedence.
			if (AlarmNotifier.lastRoomId == null) {
				AlarmNotifier.lastRoomId = intent.getStringExtra("roomId");
			}
			
			if (AlarmNotifier.lastRoomId != null) {
				// Without "anybody", the intent's own roomId is entered, falling back to
				// lastRoomId when empty. With "anybody", lastRoomId is opened as anybody.
				if (!intent.getBooleanExtra("anybody", false)) {
					String notifiedRoomId = intent.getStringExtra("roomId");
					
					if (TextUtils.isEmpty(notifiedRoomId)) {
						notifiedRoomId = AlarmNotifier.lastRoomId;
					}
					
					ChatNavigator.getInstance().enterChatRoom(this, notifiedRoomId);
				}
				else {
					ChatNavigator.getInstance().openChatRoomAsAnybody(this, AlarmNotifier.lastRoomId);
				}
			}
			
			PrefManager.getInstance().putInt(this, "MessangerMain.lastTab", 2);
		}
		else if (intent.getBooleanExtra("pushSocial", false)) {
			AlarmFilter.handlePushIntent(this, intent);
		}
		else if (intent.getBooleanExtra("mvoip", false)) {
			// Enters the chat with the caller id kept by AlarmNotifier, if one is held.
			if (AlarmNotifier.callerId != null) {
				ChatNavigator.getInstance().enterChatRoom(this, AlarmNotifier.callerId);
			}
			
			PrefManager.getInstance().putInt(this, "MessangerMain.lastTab", 2);
		}
		else if (intent.getBooleanExtra("tictocLink", false)) {
			// 모임 상세화면 바로가기 처리.
        	SocialDataStore.myUsn = intent.getStringExtra("uri");
        	
        	DebugLog.info("test.uri",SocialDataStore.myUsn); 
        	
        	// When the club fragment is not cached yet, only the tab is switched; the uri stays in
        	// SocialDataStore.myUsn.
        	if (getFragmentForTab(Tab.CLUB) != null) {
        		((ClubFragmentFactory)getFragmentForTab(Tab.CLUB)).handleSchemeUri(SocialDataStore.myUsn);
    		}
        	else {
        		tabStrip.setCurrentTab(tabToIndex(FragmentMain.Tab.CLUB));
        	}
		}
		else if (intent.getBooleanExtra("gotoSocial", false)) {
			tabStrip.setCurrentTab(tabToIndex(FragmentMain.Tab.CLUB));
		}
		else if (intent.getBooleanExtra("gotoContact", false)) {
			tabStrip.setCurrentTab(tabToIndex(FragmentMain.Tab.CONTACT));
		}
		else {
			skipIntentHandling = false;
		}
	}
	
	/**
	 * Both fields come from the index saved in onPause, via indexToTab; the coaching flags default
	 * to true.
	 */
	private void restoreTabState() {
		savedTab = currentTab = indexToTab(PrefManager.getInstance().getInt2(this, "MessangerMain.lastTab", 0));
		
		showChatCoach = PrefManager.getInstance().getBoolean2(this, "Coach.chat.tab", true);
		showMoimCoach = PrefManager.getInstance().getBoolean2(this, "Coach.moim.tab", true);
	}
	
	LinearLayout rootLayout;
	
	/**
	 * Looks up the pager and tab strip in the main layout, and keeps the root layout for the
	 * coaching overlay.
	 */
	private void findViews() {
		rootLayout = (LinearLayout)findViewById(R.id.root);
		
		viewPager = (ViewPager)findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip)findViewById(R.id.hlv_tabslide);
		
		tabStrip.setShouldExpand(true);
		
		// With four pages, a limit of 4 keeps all of them alive instead of only the neighbors of
		// the current page.
		viewPager.setOffscreenPageLimit(4);
	}
	
	/**
	 * The order matters: restoreTabState sets currentTab, which setupTabs then selects, and
	 * findViews supplies the views setupTabs uses. The voice engine is started last.
	 */
	private void initViews() {
		restoreTabState();
		findViews();
		setupTabs();
		
		SoraEngineDriver.getInstance().init();
		SoraEngineDriver.getInstance().startEngine();
	}
	
	/**
	 * Intents delivered to the running activity get the same routing as the launch intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		handleLaunchIntent(intent);
	}
	
	/**
	 * Pairs the support action bar with a badge view; onRetry creates it.
	 */
	class ActionBarHolder {
		ActionBar actionBar = null;
		TextView badgeView = null;
		
		public ActionBarHolder(ActionBar actionBar) {
			this.actionBar = actionBar;
		}
	}
	
	ActionBarHolder actionBarHolder;
	
	/**
	 * The badge inside the add-friend action view. onPrepareOptionsMenu sets it on the contact
	 * tab, and updateActionBarTitle shows or hides it.
	 */
	TextView contactBadge;
	
	ActionBar actionBar2;
	
	MenuItem addFriendItem;
	
	/**
	 * The title order must match the index mapping of tabToIndex: friends, chat, boards, more.
	 */
	private void setupTabs() {
		String[] titles = new String[] { 
				getString(R.string.common_friends), 
				getString(R.string.common_chat), 
				getString(R.string.common_boards), 
				getString(R.string.common_more) 
			};
		
		tabAdapter = new MainPagerAdapter(getSupportFragmentManager(), titles);
		
		viewPager.setAdapter(tabAdapter);
		tabStrip.setTag("CLUB");
		// Page changes reach this activity through the strip's listener, so onPageSelected follows
		// both swipes and strip taps.
		tabStrip.setViewPager(viewPager);
		
		tabStrip.setOnPageChangeListener(this);
		// Selects the tab restored by restoreTabState before the first chat badge update.
		tabStrip.setCurrentTab(currentTabIndex());
		
		updateChatBadge();
	}
	
	public void setContactTabVisible(boolean v) {
		tabStrip.setContactVisibility(v);
	}
	
	/**
	 * Counts rooms that have any notifications, not the notifications themselves. Rooms with
	 * counts 5, 0 and 2 give a badge of 2.
	 */
	public void updateChatBadge() {
		int unread = 0;
		
		List<DataRoom> roomList = DataContainer.getRoomList();
		
		for (DataRoom room : roomList) {
			if (room.getNotificationCount() > 0) {
				unread++;
			}
		}
		
		tabStrip.setChatCount(unread);
	}
	
	/**
	 * On the club tab the stored alarm flag is cleared and the dot hidden. On other tabs the dot
	 * follows the flag, which defaults to false.
	 */
	public void updateClubAlarm() {
		boolean clubAlarm = PrefManager.getInstance().getBoolean2(this.getApplicationContext(), "pref.club.tab.alarm", false);
		
		if (isClubTab() && tabStrip != null) {
			PrefManager.getInstance().putBoolean(this.getApplicationContext(), "pref.club.tab.alarm", false);
			tabStrip.setClubCount(View.GONE);
		}
		else {
			DebugLog.info("nimbus.social.alarm", "tab alarm : " + String.valueOf(clubAlarm));
			
			if (tabStrip != null) {
				tabStrip.setClubCount(clubAlarm ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * loadLatestAlarm only acts on the club tab once the action bar exists. Type 2 updates the
	 * invitation banner when the club tab is shown, and otherwise marks pendingReload.
	 */
	public void onUnreadEvent(int type) {
		loadLatestAlarm();
		        
        if (type == 2) {
            if(currentTab == Tab.CLUB) {
            	ClubFragmentFactory fag = getClubFragment();
            	
            	if (fag != null) {
            		fag.updateInvitationBanner(true);
            	}
            }
            else {
            	pendingReload = true;
            }
        }
        
        updateClubAlarm();
	}
	
	public void showActionBarMessage(String title, String message) {
		this.setTitleWithSubtitle(title, message);
	}
	
	/**
	 * The title argument is not used. On the contact tab, once onRetry has run, a non-null message
	 * shows the contact badge and null makes it invisible. onPrepareOptionsMenu passes "N" when
	 * recommendations exist.
	 */
	public void updateActionBarTitle(String title, String message) {
		
		if (actionBar2 == null)
			return;
		
		if (!isContactTab()) {
			return;
		}
		
		boolean v = message != null;
		
		if (contactBadge != null) {
			if (v) {
				if (contactBadge.getVisibility() != View.VISIBLE) {
					contactBadge.setVisibility(View.VISIBLE);
				}
			}
			else {
				contactBadge.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Reads the two stored alarm times (default 0) and counts alarms on a background thread. The
	 * result updates clubBadge on the UI thread.
	 */
	public void loadLatestAlarm() {
		if (actionBar2 == null || !isClubTab()) {
			return;
		}
		
		int latest = PrefManager.getInstance().getInt2(
				getApplicationContext(), "pref.social.alarm.l.time", 0);     
		int invite = PrefManager.getInstance().getInt2(
				getApplicationContext(), "pref.social.alarm.i.l.time", 0);  

		DebugLog.info("nimbus.social.alarm.list", "get latest : " + latest);
		
		// The argument order matters: fetchAlarmCount passes params[1] (the invite time) before
		// params[0] (the latest time).
		new AlarmCountTask().execute(latest, invite);
	}

	/**
	 * An inner, non-static task, so onPostExecute reaches this activity's clubBadge as it is when
	 * the count arrives.
	 */
	public class AlarmCountTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			return fetchAlarmCount(params);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			showClubBadge(result);
		}
		
		protected Integer fetchAlarmCount(Integer... params) {
			// Runs on the worker thread from doInBackground; SessionManager.getConnection() must
			// be non-null by then.
			return SessionManager.getConnection().getAlarmCount(-1, params[1], params[0]);
		}
		
		/**
		 * Does nothing while clubBadge is null. A count above 99 shows as "99", so 150 becomes
		 * "99". Zero or less hides the badge but still writes the number.
		 */
		protected void showClubBadge(Integer unread) {        
			if (clubBadge != null) {
	         	if(unread > 0) {             
	         		// the badge shows at most 99
	         		if(unread > 99)
	         			unread = 99;
	         		
	         		clubBadge.setVisibility(View.VISIBLE);
	         		
	                clubBadge.setText(String.valueOf(unread));
	         	}                 
	         	else {      
	         		clubBadge.setVisibility(View.INVISIBLE);
	         		
	         		clubBadge.setText(String.valueOf(unread));
	         	}
	         	
	         	super.onPostExecute(unread);
			}
		}
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	/**
	 * Without a network connection no badge request is queued.
	 */
	public void refreshSocialAlarm() {
		if (SessionManager.isAvailableToNetwork()) {
			SocialTaskQueue.getBadgeNew();
		}
	}
	
	public void refreshSocialAlarmList() {
		loadLatestAlarm();
	}
	
	TextView clubBadge;
	
	/**
	 * Only the contact tab shows the friend count, as the subtitle under the friends title.
	 */
	public void updateFriendCount(int count) {
		if (currentTab == Tab.CONTACT) {
			showActionBarMessage(getString(R.string.common_friends), String.valueOf(count));
		}
	}
	
	/**
	 * The tag is not passed on; the announce dialog is built on the UI thread, so this may be
	 * called from any thread.
	 */
	public void showLoginPopup(String tag, String title, String content) {
		runOnUiThread(new ShowAnnounceDialogRunnable(this, title, content));
	}
	
	/**
	 * Runs only while the account popup flag is set. With no MDN but a Facebook token it opens
	 * phone registration; with an MDN but no email it opens email registration.
	 */
	public void handleAccountJoin() {
		if (!AccountManager2.isAccountPopupShown()) {
			return;
		}
		
		String mdn = AccountManager2.getMdn();
		String email = AccountManager2.getEmail();
		String token = AccountManager2.getFacebookToken();
		
		if (TextUtils.isEmpty(mdn)) {
			if (!TextUtils.isEmpty(token)) {
				AnalyticsTracker.getInstance().trackTimedEvent(StatLabels.AccountLabel, StatLabels.ClickLabel,
						StatLabels.ConfirmRegisterPhoneEvent, 0L);
				
				Intent intent = new Intent(this, AccountMdnActivity.class);
				intent.putExtra("afterJoin", true);
				
				startActivity(intent);
			}
		}
		else if (TextUtils.isEmpty(email)) {
			AnalyticsTracker.getInstance().trackTimedEvent(StatLabels.AccountLabel, StatLabels.ClickLabel,
					StatLabels.ConfirmRegisterPhoneEvent, 0L);
			
			Intent intent = new Intent(this, AccountEmailActivity.class);
			intent.putExtra("afterJoin", true);
			
			startActivity(intent);
		}
		
		// Cleared on every path past the first check, including when neither screen was opened,
		// for example with no MDN and no token.
		AccountManager2.setAccountPopupShown(false);
	}
	
	public void checkPopups() {
		// The multi-device popup shows only while RensaFen.launchPending is set, and its pref
		// flag is not cleared here.
		if (PrefManager.getInstance().getBoolean2(SessionManager.getContext(), "prefkey.account.multi.popup", false) && RensaFen.launchPending) {
			AccountManager2.setAccountPopupShown(false);
			
			ChatJobQueue.sendCommand("s:d:l");
			
			MessageDialog d = new MessageDialog(this);
			
			d.setTitle(null);
			d.setCancelable(false);
			d.setMessage(AccountManager2.getEmail()+ getString(R.string.multi_login_popup_me));
			
			d.setNegativeButton(this.getString(R.string.button_confirm), new MultiAccountPopupListener(this, d));
			
			d.show();
		}
		
		// Clears the account popup flag, then sends two chat commands half a second apart. The
		// sleep blocks the calling thread, which during onCreate is the UI thread. The stored flag
		// is then reset, so this happens once.
		if (PrefManager.getInstance().getBoolean2(SessionManager.getContext(), "prefkey.account.low.multi.popup", false)) {
			AccountManager2.setAccountPopupShown(false);
			ChatJobQueue.sendCommand("Y:M:X");
			
			try { Thread.sleep(500L); } catch(InterruptedException e) { e.printStackTrace(); }
			
			ChatJobQueue.sendCommand("s:d:q");
			PrefManager.getInstance().putBoolean(SessionManager.getContext(), "prefkey.account.low.multi.popup", false);
		}
	}

	/**
	 * Only one other-login popup exists at a time: a new call dismisses the one still held before
	 * building the next.
	 */
	MessageDialog loginDialog = null;
    public void showOtherLoginPopup(String name) {
		if (loginDialog != null) {
			loginDialog.dismiss();
		}
		
		loginDialog = new MessageDialog(this);
		
		loginDialog.setTitle(null);
		loginDialog.setMessage(String.format(this.getString(R.string.multi_login_popup_other), name));
		loginDialog.setNegativeButton(this.getString(R.string.button_confirm), new DismissOnClickListener(this));
		
		loginDialog.show();
    }
    
	/**
	 * Forwards to the fragment of the current tab after casting it. The more tab gets no context
	 * menu entries from here.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
		super.onCreateContextMenu(menu, view, info);
		
		FragmentMain fragment = getFragmentForTab(currentTab);
		
		if (fragment != null) {
			if (currentTab == Tab.CONTACT) {
				((ContactFragmentFactory)fragment).onCreateContextMenu(menu, view, info);
			}
			else if (currentTab == Tab.CHAT) {
				((ChatFragmentFactory)fragment).onCreateContextMenu(menu, view, info);
			}
			else if (currentTab == Tab.CLUB) {
				((ClubFragmentFactory)fragment).onCreateContextMenu(menu, view, info);
			}
		}
	}
	
	/**
	 * Forwards only when the cached fragment has the expected type. It returns true in every case,
	 * so the item is treated as handled here.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		
		FragmentMain fragment = getFragmentForTab(currentTab);
		
		if (fragment != null) {
			if (currentTab == Tab.CONTACT && fragment instanceof ContactFragmentFactory) {
				((ContactFragmentFactory)fragment).onContextItemSelected(item);
			}
			else if (currentTab == Tab.CHAT && fragment instanceof ChatFragmentFactory) {
				((ChatFragmentFactory)fragment).onContextItemSelected(item);
			}
			else if (currentTab == Tab.CLUB && fragment instanceof ClubFragmentFactory) {
				((ClubFragmentFactory)fragment).onContextItemSelected(item);
			}
		}
		
		return true;
	}
	
	/**
	 * getDefaultSensor returns null on devices without a proximity sensor. The threshold then
	 * stays 0, and registerSensor does nothing.
	 */
	private void initSensor() {
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		
		if (proximitySensor != null) {
			proximityThreshold = Math.min(proximitySensor.getMaximumRange() - 0.1F, 3.0F);
		}
	}
	
	Sensor proximitySensor;
	SensorManager sensorManager;
	
	/**
	 * Registered by showMvoipScreen and removed by hideMvoipScreen and onDestroy.
	 */
	final SensorEventListener proximityListener = new ProximitySensorListener(this);
	
	/** 1 while a free call shows its screen over the tabs (EventNames.mvoipSensor), else 0. */
	int sensorState = 0;
	/**
	 * The call overlay that the proximity sensor hides near the ear, and its controller. No call
	 * screen shows over the tabs in this version (calls show in the chat room), so both stay null.
	 */
	View sensorOverlay;
	ProximityController proximityController;

	/** Told when the phone comes near the ear during a call and when it moves away. */
	interface ProximityController {
		void onNear();
		void onFar();
	}

	/** The proximity sensor, only while a call screen is shown. */
	Sensor getProximitySensor(int state) {
		return state == 1 ? proximitySensor : null;
	}

	/**
	 * Marks a call screen as shown and starts proximity updates at the UI rate; hideMvoipScreen
	 * reverses both.
	 */
	void showMvoipScreen() {
		sensorState = 1;
		registerSensor();
	}

	void hideMvoipScreen() {
		sensorState = 0;
		unregisterSensor();
	}

	final void registerSensor() {
		if (proximitySensor != null && sensorManager != null) {
			sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_UI);
		}
	}
	
	final void unregisterSensor() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(proximityListener);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	public boolean isClubTab() {
		return (currentTab == Tab.CLUB);
	}
	
	private boolean isContactTab() {
		return (currentTab == Tab.CONTACT);
	}
	
	/**
	 * Uses the application context from SessionManager, so no activity is needed. The toast's
	 * default view is cast to LinearLayout to center it, and the caller must call show().
	 */
	@SuppressLint("ShowToast")
	public static Toast makeCenteredToast(int textId) {
		Toast t = Toast.makeText(
					SessionManager.getContext(), 
					SessionManager.getContext().getString(textId), 
					Toast.LENGTH_SHORT);
		
		LinearLayout mLayout = (LinearLayout)t.getView();
		mLayout.setGravity(Gravity.CENTER);
		
		return t;
	}
	
	/**
	 * Codes match the per-tab refreshes: 2 for contacts and 1 for chat. Any other tab gets
	 * Integer.MIN_VALUE, and on the more tab the more fragment is refreshed directly first.
	 */
	@Override
	public void onPostsUpdated(String s) {
		int what;
		
		if (currentTab == Tab.CONTACT) {
			what = 2;
		}
		else if (currentTab == Tab.CHAT) {
			what = 1;
		}
		else {
			if (currentTab == Tab.MORE) {
				MoreTabFragment more = getMoreFragment();
				
				if (more != null) {
					more.refresh();
				}
			}
			
			what = Integer.MIN_VALUE;
		}
		
		FragmentMain fragment = getFragmentForTab(currentTab);
		
		if (fragment != null) {
			fragment.onTabArguments(what, null);
		}
	}

	private class SessionStatusCallback implements Session.StatusCallback {
		
		@Override
	    public void call(Session session, SessionState state, Exception exception) {
			session.isOpened();
		}
	}
	
	/**
	 * Steps the stored version code forward one stage per recursive call until it reaches
	 * Common.getVersionCode(). Each stage stores a larger value, so the recursion ends.
	 */
	private void upgradeApp(int appVersion) {
		
		int appVersionCode = 10303;
		
		DebugLog.error("DataManager", "upgradeApp versionCode :: "+ appVersion +", AppVersionCode :: "+ Common.getVersionCode());
		
		// Stores the current code and stops; the upgrade stages run only for a stored code below
		// it.
		if (appVersion == -1) {
			PrefManager.getInstance().putInt(this, "Version.code", Common.getVersionCode());
		}
		else if (appVersion < Common.getVersionCode()) {
			int currentVersionCode = Common.getVersionCode();
						
			if (appVersion < 10303) {
				long resyncTryTime = PrefManager.getInstance().getLong2(SessionManager.getContext(), "GroupRoom.info.resync.try.time", 0L);
				
				// A try time of 0 means no resync was tried yet, so the stored group room info is
				// cleared and a resync is marked as required.
				if (resyncTryTime == 0L) {
					SessionManager.getConnection().clearGroupRoomInfo();
					SessionManager.getConnection().setGroupRoomResyncRequired(true);
				}

				if(!PrefManager.getInstance().getBoolean2(SessionManager.getContext(), "GroupRoom.info.resync.done", false)) {					
					resyncTryTime = PrefManager.getInstance().getLong2(SessionManager.getContext(), "GroupRoom.info.resync.try.time", 0L);
					
					long currentTime = System.currentTimeMillis();
					
					// Group info is requested at most once every six hours until the resync-done
					// flag is set. On the first try, a try time of 0 makes the gap large, so it is
					// requested at once.
					if (currentTime - resyncTryTime > DateUtils.HOUR_IN_MILLIS * 6) {
						SocialTaskQueue.getGroupInfo();
						PrefManager.getInstance().putLong(SessionManager.getContext(), "GroupRoom.info.resync.try.time", currentTime);
					}
				}
			}
			else if (appVersion < 10304) {
				appVersionCode = 10304;
			}
			else {
				appVersionCode = currentVersionCode;
			}
			
			// step through the upgrades one version at a time
			PrefManager.getInstance().putInt(this, "Version.code", appVersionCode);
			upgradeApp(appVersionCode);
		}
	}
	
	/**
	 * Guarded per instance by upgradePopupShown, and recorded with markUpgradePopupShown. The
	 * update button runs ClearSettingClickListener and the later button runs
	 * DismissResetClickListener.
	 */
	private void showUpgradePopup() {
		if (!upgradePopupShown) {
			upgradePopupShown = true;
			
			MessageDialog d = new MessageDialog(this);
			
			d.setTitle(R.string.upgrade_popup_title);
			d.setMessage(R.string.upgrade_popup_desc);
			
			d.setPositiveButton(R.string.main_hug_service_err_outofdate_update, new ClearSettingClickListener(this, d));
			d.setNegativeButton(R.string.main_hug_service_err_outofdate_later, new DismissResetClickListener(this, d));
			
			d.show();
			
			PrefManager.getInstance().markUpgradePopupShown(this);
		}
	}

	boolean upgradePopupShown = false;
	/** Cleared when the upgrade popup is closed (ClearSettingClickListener, DismissResetClickListener). */
	boolean dialogShowing = false;
	
	/**
	 * Passes the flag to the base activity's setOrientationLocked.
	 */
	public void setPagingEnabled(boolean v) {
		setOrientationLocked(v);
	}
	
	/**
	 * This method and the three below forward to the matching update methods, for callers that use
	 * these names.
	 */
	public void onClubAlarmChanged(boolean z) {
		updateClubAlarm();
	}
	
	public void setFriendCount(int count) {
		updateFriendCount(count);
	}
	
	public void setContactVisibility(boolean v) {
		setContactTabVisible(v);
	}
	
	public void setActionBarBadge(String title, String message) {
		updateActionBarTitle(title, message);
	}
	
	/**
	 * The runnable runs one second later, on the looper of the thread that created the Handler:
	 * the main thread when called from onCreate or onNewIntent.
	 */
	private void handleDelayedProfileImage(String profileImage) {
		new Handler().postDelayed(new UserRequestRunnable(this, profileImage), 1000L);
	}
	
	/**
	 * Uses the overridden finish, so every tracked activity is closed before RensaFen starts. It
	 * returns true only when that redirect happened.
	 */
	public boolean redirectIfNotLoggedIn() {
		boolean redirected = false;
		boolean registered = PrefManager.getInstance().isInstalled(getApplicationContext());
		
		if (DataContainer.getMyInfo() == null || !registered) {
			finish();
			startActivity(new Intent(this, RensaFen.class));
			redirected = true;
		}
		
		return redirected;
	}
	
	public void selectTab(int tabId, boolean animated) {
		tabStrip.setCurrentTabSmooth(tabId, animated);
	}
	
	/**
	 * Returns null until setupTabs has created the adapter, so tab lookups are safe to call early.
	 */
	private FragmentMain getFragmentAt(int index) {
		if (tabAdapter == null) {
			return null;
		}

		return tabAdapter.getCachedFragment(index);
	}
	
	/**
	 * Default back handling runs when the contact fragment is absent or not on screen. On the
	 * contact tab it runs only when collapseSearch() returns true; when it returns false, the
	 * press is consumed here.
	 */
	@Override
	public void onBackPressed() {
		ContactFragmentFactory fragment = getContactFragment();
		
		if (fragment == null || fragment != getFragmentForTab(currentTab) || getContactFragment().collapseSearch()) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	/**
	 * The outgoing fragment is told it is hidden before currentTab changes; an error there is
	 * printed and does not stop the switch. The new fragment is then told it is shown, and the
	 * menu is rebuilt.
	 */
	@Override
	public void onPageSelected(int position) {
		String message = "";
		
		try {
			if (getFragmentForTab(currentTab) != null) {
				getFragmentForTab(currentTab).onTabHidden();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		currentTab = indexToTab(position);
		
		String title = null;
		
		// Only the friends tab gets a subtitle, the contact count text; the other tabs pass an
		// empty message.
		switch(position) {
		case 0: {
			title = getString(R.string.common_friends);
			
			ContactFragmentFactory mContactFrag = getContactFragment();
			if(mContactFrag != null){
				message = mContactFrag.getContactCountText();
			}
			break;
		}
		
		case 1: {
			title = getString(R.string.common_chat);
			
			break;
		}
		
		case 2: {
			title = getString(R.string.common_boards);
			
			break;
		}
		
		default: {
			title = getString(R.string.common_more);
			
			break;
		}
		}
		
		FragmentMain fragment = getFragmentForTab(currentTab);
		
		if (fragment != null) {
			fragment.onTabShown();
			
			// show each coaching overlay only once
			if (showChatCoach && currentTab == Tab.CHAT) {
				showChatCoach = false;
				
				PrefManager.getInstance().putBoolean(getApplicationContext(), "Coach.chat.tab", false);
				coachView = getLayoutInflater().inflate(R.layout.view_coaching_guide_contact, null);
				
				addCoachOverlay(coachView);
			}
			else if (showMoimCoach && currentTab == Tab.CLUB) {
				showMoimCoach = false;
				
				PrefManager.getInstance().putBoolean(getApplicationContext(), "Coach.moim.tab", false);
				// The club overlay reuses the contact coaching layout with its text replaced.
				coachView = getLayoutInflater().inflate(R.layout.view_coaching_guide_contact, null);
				
				((TextView)coachView.findViewById(R.id.textCoachGuideAddNewFriends)).setText(R.string.club_srt_tutorial1);
				addCoachOverlay(coachView);
			}
		}
		
		// Makes onPrepareOptionsMenu rebuild the menu for the tab just selected.
		supportInvalidateOptionsMenu();
		
		showActionBarMessage(title, message);
	}
	
	/**
	 * Inserts the overlay as the second child of the root layout's parent, at full size. Its touch
	 * listener fades it out.
	 */
	private void addCoachOverlay(View coachView) {
		coachView.setOnTouchListener(new FadeOutTouchListener(this, coachView));
		
		ViewGroup parent = (ViewGroup)(rootLayout.getParent());
		
		parent.addView(coachView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.FLAG_APPEND_TO_GROUP, 5, Menu.NONE, getString(R.string.add_friends)).setIcon(R.drawable.and_icon_add_friend);
		menu.add(Menu.FLAG_APPEND_TO_GROUP, 7, Menu.NONE, getString(R.string.edit_friends_list)).setIcon(R.drawable.and_icon_edit);
		
		menu.add(Menu.FLAG_APPEND_TO_GROUP + 1, 4, Menu.NONE, getString(R.string.option_item_invite_friend)).setIcon(R.drawable.and_icon_new_talk);
		menu.add(Menu.FLAG_APPEND_TO_GROUP + 1, 2, Menu.NONE, getString(R.string.delete_chat)).setIcon(R.drawable.and_icon_delete);
		
		menu.add(Menu.FLAG_APPEND_TO_GROUP + 2, 6, Menu.NONE, getString(R.string._reload)).setIcon(R.drawable.and_icon_refresh);
		menu.add(Menu.FLAG_APPEND_TO_GROUP + 2, 3, Menu.NONE, getString(R.string.create_moim)).setIcon(R.drawable.and_icon_invate_community);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Each call starts from an empty menu, so only the current tab's menu resource is shown.
		menu.clear();

        if (currentTab == Tab.CONTACT) {
            getMenuInflater().inflate(R.menu.menu_tab_contact, menu);

            addFriendItem = menu.findItem(R.id.action_add_friend);
            
            MenuItem searchItem = menu.findItem(R.id.action_search_friend);
            
            if (getContactFragment() != null) {
            	getContactFragment().setupSearchView(searchItem);
            }
        	
        	// An action view with its own layout does not pass clicks to onOptionsItemSelected, so
        	// the badge and click listener are wired on the view itself.
        	contactBadge = (TextView)MenuItemCompat.getActionView(addFriendItem).findViewById(R.id.txt_badge);
        	MenuItemCompat.getActionView(addFriendItem).setOnClickListener(new AddFriendClickListener(this));

            // The badge is shown while there are recommended friends and hidden otherwise.
            if (DataContainer.recommendedCount > 0) {
                updateActionBarTitle(null, "N");
            }
            else {
                updateActionBarTitle(null, null);
            }
        }
        else if (currentTab == Tab.CHAT) {
            getMenuInflater().inflate(R.menu.menu_tab_chat, menu);
        }
        else if (currentTab == Tab.CLUB) {
            getMenuInflater().inflate(R.menu.menu_tab_club, menu);

			MenuItem itemClubAlarm = menu.findItem(R.id.action_club_alarm);
			
			// Wired the same way as the add-friend view; loadLatestAlarm then fills this badge
			// with the alarm count.
			clubBadge = (TextView)MenuItemCompat.getActionView(itemClubAlarm).findViewById(R.id.txt_badge);
			MenuItemCompat.getActionView(itemClubAlarm).setOnClickListener(new OptionsMenuItemClickListener(this, itemClubAlarm));
			
			loadLatestAlarm();
		}
		
		return true;
	}

	/**
	 * The chat and club items hide any coaching overlay before forwarding to their fragment; the
	 * contact items go to the contact fragment. It returns true for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case R.id.action_club_chat: {
        	if (coachView != null) {
        		((ViewGroup)this.getWindow().getDecorView().getRootView()).removeView(coachView);
        		coachView.setVisibility(View.INVISIBLE);
        	}

        	ChatFragmentFactory fragment = getChatFragment();
        	
	        if (fragment != null) {
	        	fragment.onOptionsItemSelected(item);
	        }
	        break;
        }
        case R.id.action_club_alarm:
        case R.id.action_club: {
        	if (coachView != null) {
        		((ViewGroup)this.getWindow().getDecorView().getRootView()).removeView(coachView);
        		coachView.setVisibility(View.INVISIBLE);
        	}

        	ClubFragmentFactory fragment = getClubFragment();
        	
	        if (fragment != null) {
	        	fragment.onOptionsItemSelected(item);
	        }
	        break;
        }
        case R.id.action_search_friend:
        case R.id.action_add_friend: {
        	ContactFragmentFactory fragment = getContactFragment();
        	
	        if (fragment != null) {
	        	fragment.onOptionsItemSelected(item);
	        }
	        break;
        }
        
        default:
        	break;
		}
		
		return true;
	}
	
	/**
	 * The cleanup calls run on every key press, not just back. The first back press, with a repeat
	 * count of 0, goes to the current fragment, and a true result consumes it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SocialTaskQueue.deleteTempFiles();
		
    	ChatJobQueue.delay();
    	ChatJobQueue.clearStorage();
    	ChatJobQueue.cleanupMedia();
    	
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	if (currentTab != null && getFragmentForTab(currentTab) != null) {
	    		if (getFragmentForTab(currentTab).onBackPressed()) {
					return true;
				}
	    	}    	
	    }
	        
	    // Otherwise the framework handles the key, which for back ends in onBackPressed above.
	    return super.onKeyDown(keyCode, event);
	}
}

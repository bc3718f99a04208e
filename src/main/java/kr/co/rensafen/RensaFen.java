/*
 * Entry activity that routes the user after the process starts. onResume shows an account-deletion
 * notice if flagged. If a push arrives while the messenger or a chat room is on top, it jumps
 * straight into the last notified chat room. Otherwise it posts StartupRunnable. Launching runs in
 * three steps: onPreLaunch sets up debug logging, push registration and the service manager;
 * buildLaunchIntent chooses between the messenger and the install screen; and launchIntent starts
 * the result and updates the static launch flags. prepareAndStart runs these steps on the caller's
 * thread, while LaunchTask builds the intent on a background thread.
 */
package kr.co.rensafen;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Window;

import java.util.ArrayList;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ActivityStack;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ChatNavigator;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.client.database.MyInfoDatabaseHelper;
import kr.co.rensafen.error.ReportService;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.push.GcmRegistrar;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.InstallActivity;
import kr.co.rensafen.ui.MessengerMain;
import kr.co.rensafen.ui.account.AccountNoticeActivity;

public class RensaFen extends Activity {

	public static long lastLaunchTime = 0;
	/**
	 * Set true by launchIntent once a launch has run in this process; onResume tries the push
	 * shortcut only after that.
	 */
	public static boolean launchPending = false;
	/**
	 * Cleared by launchIntent on every call.
	 */
	public static boolean launchBusy = false;
	
    BroadcastReceiver connectivityReceiver;
    
    public RensaFen() {
        connectivityReceiver = new EncryptionResultReceiver(this);
    
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(R.layout.tictoc_intro);
    }
    
    @Override
    protected void onDestroy() {
		super.onDestroy();
	}

	@Override
    protected void onStart() {
        super.onStart();
    }
	
	@Override
	protected void onStop() {
	    super.onStop();
	    }

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// An account flagged for deletion opens the notice screen in mode 14 and skips all startup
		// routing; this activity is not finished here.
		if(PrefManager.getInstance().getBoolean(getApplicationContext(), "prefkey.account.delete", false)){
			Intent i = new Intent(this, AccountNoticeActivity.class);
			i.putExtra("mode", 14);
			startActivity(i);
		}else {
			Intent intent = getIntent();
			// launchPending is false until a launch has completed in this process, so on a cold
			// start a push intent falls through to normal startup.
			if (intent != null && launchPending) {
				if (intent.getBooleanExtra("push", false)) {
					int pushType = intent.getIntExtra("pushType", 0);
					// Only pushType 1000, the value buildMessengerIntent treats as a chat push,
					// qualifies, and only while a room id is remembered.
					if (pushType == 1000 && AlarmNotifier.lastRoomId != null) {
						ArrayList<Activity> activities = ActivityStack
								.getActivities();
						if (activities != null && activities.size() > 0) {
							Activity activity = activities.get(activities
									.size() - 1);
							if (activity != null) {
								// Compares class names as strings, so the shortcut applies only
								// when the topmost stacked activity is exactly MessengerMain or
								// ChatRoomHugActivity, not a subclass.
								String clazz = activity.getClass().toString();
								if (clazz.equals(MessengerMain.class.toString()) 
										|| clazz.equals(ChatRoomHugActivity.class.toString())
										) {
									boolean anybody = intent.getBooleanExtra("anybody", false);
									// The "anybody" extra selects openChatRoomAsAnybody, which
									// receives this activity; the normal path receives the
									// application context.
									if (!anybody) {
										ChatNavigator.getInstance().openChatRoomNormal(
												getApplicationContext(), AlarmNotifier.lastRoomId, true, true, false);
									} else {
										ChatNavigator.getInstance().openChatRoomAsAnybody(this, AlarmNotifier.lastRoomId);
									}
									// Finishing and returning here skips the StartupRunnable post
									// below.
									finish();
									return;
								}
							}
							
						}

					}
				}    
			}

			// Even with zero delay the runnable is queued on the UI thread's message queue, so it
			// runs after onResume returns.
			getWindow().getDecorView().postDelayed(new StartupRunnable(this), 0);
		}
	}
	
	static void prepareAndStart(
			Activity activity) {
		// All three launch steps run on the caller's thread. With finishAfterLaunch true and no
		// direct start, the intent goes through startDelayed. On the main thread,
		// buildLaunchIntent hands the directory reset to a background thread.
		onPreLaunch(activity);
		Intent intent = buildLaunchIntent(activity);
		launchIntent(activity, intent, true, false);
	}

	static void checkDebuggable(Activity activity) {
		try {
			ApplicationInfo appInfo = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0).applicationInfo;
			// Debug logging follows the installed package's debuggable flag; if the package lookup
			// fails, the previous value stays.
			if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				DebugLog.debugEnabled = true;
			} else {
				DebugLog.debugEnabled = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread, so setup and the final launch call
	 * happen there, while only buildLaunchIntent runs in the background.
	 */
	static class LaunchTask extends AsyncTask<Void, Void, Intent> {
		Intent intentResult = null;

		Activity activity = null;

		boolean finishAfterLaunch = false;

		public LaunchTask(
				Activity activity, boolean finishAfterLaunch) {
			this.activity = activity;
			this.finishAfterLaunch = finishAfterLaunch;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			onPreLaunch(activity);
		}

		@Override
		protected Intent doInBackground(Void... arg0) {
			return doLaunchWork(arg0);
		}
		
		protected Intent doLaunchWork(Void... arg0) {
			intentResult = buildLaunchIntent(activity);
			return intentResult;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			publishLaunchProgress(values);
		}
		
		protected void publishLaunchProgress(Void... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Intent result) {
			onLaunchResult(result);
		}
		
		protected void onLaunchResult(Intent result) {
			super.onPostExecute(result);
			
			// Direct start is never used here, so a started intent always goes through
			// startDelayed.
			launchIntent(activity, result, finishAfterLaunch, false);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	public static void startDelayed(Activity activity, Intent intent) {
		// The Handler binds to the calling thread's Looper, so the caller needs one, normally the
		// UI thread; the start waits 100 ms.
		Handler h = new Handler();
		h.postDelayed(new StartActivityRunnable(activity, intent), 100);
	}

	public static void startLaunchTask(Activity activity) {
		try {
			// With finishAfterLaunch false, launchIntent starts no activity when this task
			// finishes; it only updates the launch flags.
			LaunchTask launchTask = new LaunchTask(activity, false);
			launchTask.execute();
			// The connection refresh runs on its own thread alongside the task, with no ordering
			// between them.
			new Thread(new ConnectionRefreshRunnable()).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void onPreLaunch(Activity activity) {
        // The log markers "1", "2" and "3" trace the three launch steps in order.
        DebugLog.error(RensaFen.class.getSimpleName(), "1");
		checkDebuggable(activity);

		GcmRegistrar.init(activity.getApplicationContext());

		SessionManager.initServiceManager();

	}

	public static Intent buildLaunchIntent(Activity activity) {
		DebugLog.error(RensaFen.class.getSimpleName(), "2");
		Intent intentResult = null;
		// A user who is not logged in but has the install flag or a stored profile still goes to
		// the messenger. With neither, app data is reset and the install screen is chosen.
		if (!RensaFenApplication.isLoggedIn) {
        	MyInfoDatabaseHelper helper = new MyInfoDatabaseHelper(activity);
        	boolean hasMyInfo = helper.hasMyInfo();
        	helper.close();
        	if (PrefManager.getInstance().isInstalled(activity.getApplicationContext())
        			|| hasMyInfo) {
        		try {
        			// Any exception while building leaves the result null, and launchIntent then
        			// starts nothing.
        			intentResult = buildMessengerIntent(activity);
        		} catch (Exception e)  {
        			e.printStackTrace();
        		}
        	} else {
        		// Directory reset must not run on the main thread.
        		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
					new Thread(new LibraryInitRunnable()).start();
        		} else {
        			StorageDirectories.deleteAppDirectory();
                	StorageDirectories.initDirectories();
        		}
				SessionManager.initConnection(true);
        		intentResult = new Intent(activity, InstallActivity.class);
        	}
        } else {
			try {
				intentResult = buildMessengerIntent(activity);
			} catch (Exception e)  {
				e.printStackTrace();
			}
		}
		return intentResult;
	}
	
	private static Intent buildMessengerIntent(Activity activity) {
		SocialApi.getInstance().init(activity);
        PrefManager pref = PrefManager.getInstance();
        // The operator name is cached in preferences, and the phone service is asked only while
        // the cached value is empty.
        RensaFenApplication.networkOperator = pref.getString(
        		activity.getApplicationContext(), 
        		"Network.operator", "");
        if (RensaFenApplication.networkOperator != null 
        		&& RensaFenApplication.networkOperator.equals("")) {
            TelephonyManager tm = 
                (TelephonyManager) activity.getSystemService(
                		Context.TELEPHONY_SERVICE);
            if (tm != null) {
          	  	String operator = tm.getNetworkOperatorName();
              	if (operator != null) {
                  	// An empty name is not stored, so the lookup repeats on the next launch.
                  	if (!operator.equals("")) {
                  		PrefManager.getInstance().
                  			putString(activity.getApplicationContext(), 
                  				"Network.operator", operator);
                        RensaFenApplication.networkOperator = operator;
                  	} 
             	} 
            } 
        } 

		// Queued on every messenger launch, before the intent is built.
		ChatJobQueue.sendCommand("s:d:q");

		Intent intent = activity.getIntent();
		DebugLog.debug("caravan", AppClock.getServerTime() + "\t(NOTIFIED PP)"  );
        boolean isPush = false;
        boolean isPushSocial = false;
        boolean isPushMvoip = false;
        
        if (intent.getBooleanExtra("push", false)) {
        	int pushType = intent.getIntExtra("pushType", 0);
        	// Type 1000 maps to "push", 1001 to "pushSocial" and 1002 to "mvoip"; any other type
        	// sets none of them.
        	switch (pushType) {
			case 1000:
				isPush = true;
				break;
			case 1001:
				isPushSocial = true;
				break;
			case 1002:
				isPushMvoip = true;
				break;
			}
		} 
        
        boolean isShortcut = false;
        String shortcutUserId = "";
        if (intent.getBooleanExtra("shortcut", false)) {
        	isShortcut = true;
        	shortcutUserId = intent.getStringExtra("shortcutRoomId");
        }
        
        // The copy keeps the incoming data URI and all other extras. The routing extras are
        // stripped, then re-added only from the values decoded above. For example, a push with
        // pushType 1001 arrives with pushSocial true and no push extra.
        Intent launchIntent = new Intent(intent);
        launchIntent.removeExtra("push");
        launchIntent.removeExtra("pushSocial");
        launchIntent.removeExtra("shortcut");
        launchIntent.removeExtra("shortcutRoomId");
        launchIntent.removeExtra("mvoip");
        
        launchIntent.setClass(activity, MessengerMain.class);
        
		// With CLEAR_TOP, an existing MessengerMain in the task receives the intent and the
		// activities above it are removed.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (isPush) {
			launchIntent.putExtra("push", true);
		}
		
		if (isPushSocial) {
			launchIntent.putExtra("pushSocial", true);
		}
		
		if (isShortcut) {
			launchIntent.putExtra("shortcut", true);
			launchIntent.putExtra("shortcutRoomId", shortcutUserId);
		}
		
		if (isPushMvoip) {
			launchIntent.putExtra("mvoip", true);
			DebugLog.debug("caravan", AppClock.getServerTime() + "\t(NOTIFIED MVOIP!!)"  );
		}
		
		Uri uri = intent.getData();
		if (uri != null) {
			String urlStr = uri.toString();
			if (urlStr != null && urlStr.startsWith("tictoc://")) {
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
						Intent.FLAG_ACTIVITY_NEW_TASK);
				launchIntent.putExtra("tictocLink", true);
				launchIntent.putExtra("uri", urlStr);
			}
		}
        NotificationManager nm = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears all of this app's notifications; the dump notification is posted after the clear,
        // so it is not removed.
        nm.cancelAll();
        ReportService.showDumpNotification(activity);
		return launchIntent;
	}

	public static void launchIntent(Activity activity, Intent intent, boolean finishAfterLaunch, boolean canStartActivityDirectly) {
        DebugLog.error(RensaFen.class.getSimpleName(), "3");
        
        // A null intent or finishAfterLaunch false starts nothing, but the flags below are still
        // updated on every call.
        if (intent != null && finishAfterLaunch == true) {
        	if (canStartActivityDirectly) {
				// The direct path finishes this activity immediately; the delayed path does not
				// finish it here.
				activity.startActivity(intent);
				activity.finish();
        	} else {
        		startDelayed(activity, intent);
        	}
		}
		launchPending = true;
		launchBusy = false;

	}

}

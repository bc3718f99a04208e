/*
 * Process-level setup that runs before any activity. It installs an uncaught exception handler,
 * selects the server, initializes the session with a themed context and enables debug-only helpers
 * from the debuggable flag. It then treats the user as logged in when both a stored profile and
 * the install flag exist. A logged-in start brings up session services, the connection, push
 * registration and contact sync, and debugMode suppresses the network parts. The static isLoggedIn
 * and networkOperator fields are shared with RensaFen's launch logic.
 */
package kr.co.rensafen;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import java.io.File;

import kr.co.rensafen.chat.manager.ChatMessageManager;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ContactSyncManager;
import kr.co.rensafen.client.controller.LockManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.client.database.MyInfoDatabaseHelper;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.voip.SoraEngineDriver;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.file.FileManager;

public class RensaFenApplication extends Application {
	/**
	 * Set true here when a stored profile and the install flag both exist, and this class never
	 * sets it back to false; RensaFen.buildLaunchIntent reads it to choose the messenger path.
	 */
	public static volatile boolean isLoggedIn = false;
	public static volatile boolean isAccountExpired = false;
	public static volatile boolean dbUpgraded = false;
	public static boolean debugMode = false;
	/**
	 * Filled from preferences or the phone service by RensaFen.buildMessengerIntent.
	 */
	public static String networkOperator = "";
    public static int TYPE_1 = 1;
    public static int TYPE_2 = 2;
    public static int TYPE_3 = 3;
    public static int TYPE_4 = 4;
    public static int TYPE_5 = 5;
    
    public static int defaultSortOrder = 1;
    public static int defaultViewMode = 1;
    /**
     * Copies TYPE_1's value at class load, so later changes to TYPE_1 do not change it.
     */
    public static int defaultType = TYPE_1;
    /**
     * 1024 * 2560 = 2,621,440.
     */
    public static int maxCacheSize = 1024 * 2560;
    Thread.UncaughtExceptionHandler defaultExceptionHandler;
	@Override
	public void onCreate() {
		// Read before the replacement below, because afterwards the getter would return the new
		// handler.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		
		// Installed before super.onCreate and the rest of startup, so failures during
		// initialization already reach it.
		Thread.setDefaultUncaughtExceptionHandler(
				new AppExceptionHandler(this)
				);
		super.onCreate();
		
		// The hosts are chosen before any of the session or connection setup that follows.
		Common.selectServerHost();

		SessionManager.init(new ContextThemeWrapper(
				getApplicationContext(), 
				R.style.TicTocMainTheme));
		// These three helpers are switched on only in builds marked debuggable.
		ThreadAssertion.setEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
		ChatDebugCommands.getInstance().setAutoSendEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
		PerformanceTimer.setEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE);
		
		LockManager.initialize();
		
		AppClock.setServerTime(System.currentTimeMillis() / 10);
		FileManager.init();

		// Library setup runs on its own thread alongside the rest of onCreate, and nothing here
		// waits for it.
		new Thread(new LibraryInitTask(this)).start();
		DebugLog.error("RensaFenApplication", "onCreate");
		DebugLog.logToFile("RensaFenApplication", "onCreate");
		
		try {
			MyInfoDatabaseHelper dbHelper = new MyInfoDatabaseHelper(this);
	
			boolean myinfoExist = false;
			boolean installyn = false;
			myinfoExist = dbHelper.loadMyInfo();
			dbHelper.close();
			installyn = PrefManager.getInstance().isInstalled(getApplicationContext());
			isAccountExpired = PrefManager.getInstance().getBoolean(getApplicationContext(), "prefkey.account.expired", false);
			
	        // Both a loaded profile and the install flag are required; either one alone leaves the
	        // user logged out.
	        if (myinfoExist && installyn) {
	        	isLoggedIn = true;
	        	
	        } 
	       if (isLoggedIn) {
		        SessionManager.initServiceManager();
				SessionManager.initThreadManager();
				SessionManager.initConnection(false);
				SessionManager.initNetworkInfo();
				// debugMode skips the connection and receivers and disables the social data store
				// instead.
				if (!debugMode) {
					SessionManager.startConnection();
					SessionManager.initReceivers();
				} else {
					SocialDataStore.setEnabled(false);
				}
				// A failure to load the saved auth is logged, and the finally block still runs the
				// rest of the startup.
				try {
					SessionManager.loadSavedAuth();
				} catch (Exception e) {
					e.printStackTrace();
					DebugLog.logToFileWithException("RensaFenApplication", "Load PREFKEY_PROTOCOLC", e);
				} finally {
					 if (!debugMode) {
				   		 	Thread shutdownThread = new Thread(
				   		 		new ClientShutdownTask(this));
				   		 	shutdownThread.start();
				    }
					MessageDispatcher.init();

			   		int verNumber = android.os.Build.VERSION.SDK_INT;
			   		// The push registration check runs only on API level 8 or higher.
			   		if (verNumber >= 8) {
				   		long regTime = PrefManager.getInstance().getLong2(getApplicationContext(), 
				   					"C2DM.regTime", 0);
				   		// Re-register for push when never registered or the last registration is older than a day.
				   		if (regTime == 0 || System.currentTimeMillis()
								- regTime > 3600 * 24 * 1000)
									{
							// The limit 3600 * 24 * 1000 is 86,400,000 ms and fits in an int. The
							// request identifies the app through a PendingIntent broadcast and
							// carries the sender id.
							Intent regIntent = new Intent(
									"com.google.android.c2dm.intent.REGISTER");
							regIntent.putExtra(
									"app",
									PendingIntent
											.getBroadcast(this, 0, new Intent(), 0));
							regIntent.putExtra("sender", "sender@push.example");
							startService(regIntent);
				   		}
			   		}
	
			   		// aomManager is started only on API level 7 or higher, and only if
			   		// SessionManager created it.
			   		if (verNumber >= 7) {
						if (SessionManager.aomManager != null) {
							SessionManager.aomManager.start();
						}
					}
					if (!debugMode) {
		         		if (SessionManager.getServiceManager() != null) {
							SessionManager.getServiceManager().Initialize();
						}
		         	}
				}
				if (!debugMode) {
					ContactSyncManager.forceSync(getApplicationContext());
				}
			} else {
				// A logged-out start resets the stored version code to -1.
				PrefManager.getInstance().putInt(
						this.getApplicationContext(), 
						"Version.code", -1);
			}
		} catch (Exception e) {
			// Any failure during login setup is logged, and startup continues to the engine setup
			// below.
			e.printStackTrace();
			DebugLog.logToFileWithException("RensaFenApplication", "onCreate()", e);
		}
        SoraEngineDriver.initialize();
        
        if (DebugLog.debugEnabled) {
        	SharedPreferences pref = getSharedPreferences("report", MODE_PRIVATE);
        	String lastReportFilePath = pref.getString("report.qa.file", "");
        	// Old report files are pruned only when a last report path is recorded; every cache
        	// file accepted by LogcatFileFilter except that path is deleted.
        	if (!TextUtils.isEmpty(lastReportFilePath)) {
            	// getExternalCacheDir returns null when external storage is unavailable, and then
            	// nothing is deleted.
            	File cacheDir = getExternalCacheDir();
            	File[] files = cacheDir != null ? cacheDir.listFiles(new LogcatFileFilter(this)) : null;
            	for (File file : files != null ? files : new File[0]) {
    				if (!file.getAbsolutePath().equals(lastReportFilePath)) {
    					file.delete();
    				}
    			}
        	}
        	
        	// A report marked as running in preferences is restarted on a background thread.
        	boolean running = pref.getBoolean("report", false);
        	if (running) {
        		Thread reportThread = new Thread(new ReportStartTask(this));
        		reportThread.start();
        	}
        }

	}

	@Override
	public void onTerminate() {
		AlarmNotifier notifier = AlarmNotifier.getInstance();
		notifier.release();
		
		ChatMessageManager chatMessageManager
		= ChatMessageManager.getInstance();
		chatMessageManager.shutdown();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Under memory pressure, the bitmap cache is the only thing cleared.
		FileManager.getBitmapCache().clear();
	}

}

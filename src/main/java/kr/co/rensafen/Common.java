/*
 * Holds process-wide settings as static fields and small lookups: server endpoints filled by
 * selectServerHost, feature flags, per-mode video and retry values, version and package info read
 * through SessionManager's context, the persisted log switch, storage state and a signature check.
 * The version code, version name and signature result are kept in static fields after the first
 * successful lookup, so later calls skip the PackageManager. The system property
 * rensafen.server.host redirects both the chat endpoints and partner URLs.
 */
package kr.co.rensafen;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Environment;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.PrefManager;

public class Common {
	public static enum UiState { STATE_LOGOUT, STATE_CONNECTING, STATE_LIST };
	public static enum ServiceType { 
		UNSPECIFIED_SERVICE, 
		SERVICE_TICMAN,
		NO_SERVICE,
		SERVICE_BRANDBUDDY,
		UNKNOWN
	};

	public static String serverHost;
	public static int serverPort;
	public static String backupServerHost;
	public static int backupServerPort;
	
	public static boolean logEnabled = false;
	public static boolean autoUpdateEnabled = true;
	public static boolean testMode = false;
	public static boolean notificationEnabled = true;
	public static boolean appCommandEnabled = true;
	
	public static String marketUrl = "market://details?id=kr.co.rensafen";
	
	private static final int SERVER_REAL = 1000;
	
	private static int cachedVersionCode = -1;
	private static String cachedVersionName = null;

    public static boolean debugFlag = false;

    public static boolean isReleaseBuild() {
        return false;
    }
    
	/**
	 * Modes 100 and 200 allow 10 retries; every other value, including 0 or a negative one, gets
	 * 3.
	 */
	public static final int getMaxRetryCount(int video) {
		switch (video) {
		case 100:
		case 200:
			return 10;
		default:
			return 3;
		}
	}

	/**
	 * Mode 100 maps to 1280 and mode 200 to -1, so callers receive -1 for mode 200; any other mode
	 * gets 960.
	 */
	public static final int getVideoWidth(int video) {
		switch (video) {
		case 100:
			return 1280;
		case 200:
			return -1;
		default:
			return 960;
		}
	}

	/**
	 * Uses the same mode keys as the methods above: 100 gives 70, 200 gives 100 and anything else
	 * gives 55.
	 */
	public static final int getVideoBitrate(int video) {
		switch (video) {
		case 100:
			return 70;
		case 200:
			return 100;
		default:
			return 55;
		}
	}
	
	/**
	 * Prefixes the version code, so a code of 20100 yields "A020100".
	 */
	public static final String getVersionTag() {
		return "A0" + getVersionCode();
	}

	public static final int getVersionCode() {
		// This fallback is returned when the lookup fails; the -1 sentinel then stays in place, so
		// the next call tries again.
		int result = 20100;
		try {
			// -1 means not yet read. A lookup that throws, including one on a null SessionManager
			// context, is swallowed by the catches below.
			if (cachedVersionCode == -1) {
				cachedVersionCode = 
					SessionManager.getContext().getPackageManager().getPackageInfo(SessionManager.getContext().getPackageName(), 0).versionCode;
			}
			result = cachedVersionCode;
		} catch (NameNotFoundException e) {
		} catch (Exception e) {
		}
		return result;
	}

	public static final String getVersionName(Context c) {
		// Returned when the package is not found, and cachedVersionName stays null then. It also
		// stays null if the package reports no versionName, and null is returned in that case.
		String result = "2.1.1";
		try {
			if (cachedVersionName == null) {
				cachedVersionName = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
			}
			result = cachedVersionName;
		} catch (NameNotFoundException e) {
		} catch (NullPointerException e) {
			// A null context or package manager lands here and returns this separate fixed string
			// instead of the default.
			return "3.0.11";
		}
		return result;
	}

	public static final String getCurrentPackageName() {
		return getPackageName(SessionManager.getContext());
	}

	public static final String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Tests the FLAG_DEBUGGABLE bit on every call, with no caching; only NameNotFoundException is
	 * caught, so a null context propagates as an exception.
	 */
	public static final boolean isDebuggable() {
		try {
			PackageManager manager = SessionManager.getContext().getPackageManager();
			ApplicationInfo appInfo = manager.getPackageInfo(SessionManager.getContext().getPackageName(), 0).applicationInfo;
			if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				return true;
			}
		} catch (NameNotFoundException e) {
		}
		return false;
	}

	public static final boolean isLogEnabled() {
		try {
			// The key spelling must match setLogEnabled exactly; read failures are logged and
			// reported as disabled.
			return PrefManager.getInstance().getBoolean(
					SessionManager.getContext(), "Debugable.LogEnabeld", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void setLogEnabled(boolean enabled) {
		try {
			PrefManager.getInstance().putBoolean(SessionManager.getContext(), 
					"Debugable.LogEnabeld", enabled);
			// Mirrors the setting into DebugLog at once; if the preference write throws, this line
			// is skipped and the in-memory flag keeps its old value.
			DebugLog.fileLoggingEnabled = enabled;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public static boolean isExternalStorageUsable(boolean writable) {
        String state = Environment.getExternalStorageState();
        DebugLog.error(Common.class.getSimpleName(), "Storage status :: " + state);
        
        // Mounted read-write satisfies both modes.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        
        // Read-only media counts only when the caller does not need to write; every other state,
        // such as removed or shared, returns false.
        if( writable == false ){
	        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	            return true;
	        }
        }
        
        return false;
    }
    
    /**
     * -1 means not checked, 0 means checked with no match and 1 means matched; the field is public
     * and mutable.
     */
    public static int signatureCheckState = -1;

    // Compares the package signatures against the expected signing certificate; the result is cached.
    public static boolean checkSignature(Context context) {
		// A stored 1 returns true and a stored 0 returns false without touching PackageManager;
		// while unchecked, the result starts as false.
		boolean result = signatureCheckState > -1 ? signatureCheckState == 0 ? 
				false : true : false;
		// With a null context the check is skipped and nothing is stored, so a later call with a
		// context still runs it.
		if (signatureCheckState < 0 && context != null) {
			try {
				PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), PackageManager.GET_SIGNATURES);
				Signature[] sigs = pkgInfo.signatures;

				for (int i = 0; i < sigs.length; i++) {
					// Compares each signature's hashCode with a fixed constant; the first match
					// stores 1 and stops the loop.
					if (sigs[i].hashCode() == 628420282) {
						result = true;

						signatureCheckState = 1;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// No match, a null signature array or any exception stores 0, so a failed check is not
			// repeated in this process.
			if (!result) {
				signatureCheckState = 0;
			}
		}
		return result;
	}

	/**
	 * Intent action strings held as public mutable statics.
	 */
	public static String localSurfaceVisibleAction = "kr.co.cymetor.sora.media.LOCAL_SURFACE_VISIBLE";
	public static String remoteSurfaceVisibleAction = "kr.co.cymetor.sora.media.REMOTE_SURFACE_VISIBLE";
	public static String showLoginPageAction = "kr.co.cymetor.sora.media.SHOW_LOGIN_PAGE";
	
    // Only the SERVER_REAL entry is selected; the other entries are alternative server setups.
    public static void selectServerHost() {
        switch (SERVER_REAL) {
        case SERVER_REAL:
            // This branch sets all four endpoint fields; branches 1002 to 1006 set only the
            // primary host and port and leave the backup fields as they were.
            serverHost = "srv-main.example";

            serverPort = 23018;
            backupServerHost = "203.0.113.10";
            backupServerPort = 443;
            break;
        case 1001:
            serverHost = "203.0.113.20";
            backupServerHost = "203.0.113.21";
            backupServerPort = 443;
            serverPort = 23018;
            break;
        case 1002:
            serverHost = "203.0.113.30";
            serverPort = 23018;
            break;
        case 1003:
            serverHost = "srv-b.example";
            serverPort = 23018;
            break;
        case 1004:
            serverHost = "srv-c.example";
            serverPort = 23018;
            break;
        case 1005:
            serverHost = "203.0.113.40";
            serverPort = 23018;
            break;
        case 1006:
            serverHost = "203.0.113.50";
            serverPort = 23018;
            break;
        default:
            break;
        }
        // The setting rensafen.server.host points every host at this machine (the stand-in servers).
        if (System.getProperty("rensafen.server.host") != null) {
            serverHost = backupServerHost = System.getProperty("rensafen.server.host");
            // The chat port property defaults to the port chosen above, for example 23018, and the
            // same value replaces both ports, so the backup port no longer differs from the
            // primary.
            serverPort = backupServerPort = Integer.getInteger("rensafen.chat.port", serverPort);
        }
    }

    /** A partner's URL; the setting rensafen.server.host (with rensafen.web.port) points it at this machine (the stand-in web server). */
    public static String partnerUrl(String url) {
        String host = System.getProperty("rensafen.server.host");
        return host == null || url == null ? url : url.replaceFirst("^\\w+://[^/]+", "http://" + host + ":" + Integer.getInteger("rensafen.web.port", 80));
    }
	
}

/*
 * Reads and writes app settings in the private "pref" SharedPreferences file through one eagerly
 * created instance whose synchronized methods share its lock. Strings go through an in-memory
 * cache, while ints, longs and booleans are read from the file on every call. On top of this it
 * tracks install state, a server upgrade flag held in a field, and an upgrade popup that compares
 * the stored latest version with the running one and remembers the version it was last shown for.
 */
package kr.co.rensafen.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import java.util.HashMap;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;

public class PrefManager {
	
	private static volatile PrefManager instance = new PrefManager();
	/**
	 * Holds string values only. putString, remove and clearAll update it; the other writers
	 * leave it as it is.
	 */
	private HashMap<String, String> cache = new HashMap<String, String>();
	
	/**
	 * Null until isServerUpgradeRequired loads it from the preferences; clearAll does not reset
	 * it, so it outlives a wipe of the file.
	 */
	private String serverUpgradeInfo = null;
	
	private PrefManager() {
	}
	
	public static PrefManager getInstance() {
		return instance;
	}
	
	public synchronized boolean isInstalled(Context context) {
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		boolean hasInstalled = pref.getBoolean("prefkey.installed", false);
		String protocolVersion = pref.getString("prefkey.ProtocolC", "");
		// Both the installed flag and a non-empty protocol value are needed; resetInstallState
		// clears both, so either one alone reads as not installed.
		return (hasInstalled && protocolVersion != null && !protocolVersion.equals(""));
	}
	
	public synchronized void resetInstallState(Context context) {
		putBoolean(context, "prefkey.installed", false);
		putString(context, "prefkey.ProtocolC", "");
	}
	
	public synchronized String getString2(Context context, String key, String dft) {
		String value = null;
		// Once a key is looked up, whatever was read stays cached, even the default, so a later
		// call with another default gets the first result; only putString, remove and clearAll
		// change the cache.
		if (cache.containsKey(key)) {
			value = cache.get(key);
		} else {
			value = context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString(key, dft);			
			cache.put(key, value);
		}
		return value;
	}

	public synchronized long getLong2(Context context, String key, long dft) {
		// Unlike getString2, this getter skips the cache and reads the file on every call.
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);		
		return pref.getLong(key, dft);
	}

	public synchronized int getInt2(Context context, String key, int dft) {
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);		
		return pref.getInt(key, dft);
	}

	public synchronized boolean getBoolean2(Context context, String key, boolean dft) {
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		return pref.getBoolean(key, dft);
	}
	
	/**
	 * The plain getters forward to the synchronized versions, so they take the same lock.
	 */
	public String getString(Context context, String key, String dft) {
		return getString2(context, key, dft);
	}

	public int getInt(Context context, String key, int dft) {
		return getInt2(context, key, dft);
	}

	public boolean getBoolean(Context context, String key, boolean dft) {
		return getBoolean2(context, key, dft);
	}

	public synchronized void putString(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
		
		// The cache is updated after the commit, so the next getString2 for this key returns the
		// new value.
		cache.put(key, value);
	}	

	public synchronized void putLong(Context context, String key, long value) {
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public synchronized void putInt(Context context, String key, int value) {
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public synchronized void applyInt(Context context, String key, int value) {
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putInt(key, value);
		// apply writes to disk in the background and exists from API level 9; older levels fall
		// back to a blocking commit.
		if (Build.VERSION.SDK_INT >= 9)
			editor.apply();
		else
			editor.commit();		
	}

	public synchronized void putBoolean(Context context, String key, boolean value) {
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public synchronized boolean contains2(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		return pref.contains(key);
	}
	
	public synchronized void remove(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.remove(key);
		editor.commit();
		
		cache.remove(key);
	}
	
	public synchronized void clearAll(Context context) {
		SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.clear();
		editor.commit();
		
		// Emptying the cache as well keeps getString2 from returning values that were just cleared
		// from the file.
		cache.clear();
	}
	
	
	/**
	 * Writes the upgrade info held in memory back to the preferences, e.g. right after clear.
	 */
	public synchronized void putServerUpgradeInfo(Context context) {
		if (serverUpgradeInfo != null) {
			putString(context, "server.upgrade.info.new", serverUpgradeInfo);
		}
	}
	
	public synchronized void putServerUpgradeInfo(Context context, String info) {
		try {
			// Nothing is saved while the field is still null, that is before
			// isServerUpgradeRequired has loaded it, or when the value is unchanged.
			if (serverUpgradeInfo != null && !serverUpgradeInfo.equals(info)) {
				serverUpgradeInfo = info;
				putString(context, "server.upgrade.info.new", info);
				DebugLog.info("SERVER_RECEIVER_VERSION_INFO", "current:" + serverUpgradeInfo + ", receive:" + info);
			} 
		} catch(Exception e) {
			DebugLog.errorWithThrowable("SERVER_RECEIVER_VERSION_INFO", "PrefManager.putServerUpgradeInfo", e);
			DebugLog.logToFileWithException("PrefManager.putServerUpgradeInfo", "Exception", e);			
		}
	}
	
	public boolean isServerUpgradeRequired(Context context) {
		if (serverUpgradeInfo == null) {
			// The first call loads the stored value, or an empty string when none is stored, and
			// later calls use the field.
			serverUpgradeInfo = getString2(context, "server.upgrade.info.new", "");
		}
		// Only the exact value "X" counts as required; an empty string or any other value gives
		// false.
		return serverUpgradeInfo.equals("X");
	}
	
	/**
	 * 최신 버전이 현재 버전보다 새 버전인지 확인
	 * @param context Context
	 * @return 새 버전이 있으면 true, 아니면 false
	 */
	public boolean isNewerVersionAvailable(Context context) {
		String latestVersion = PrefManager.getInstance().getString2(context, "Version.latest", null);
		if (latestVersion == null || latestVersion.length() <= 0) {
			return false;
		}
		
		String nowVersion = Common.getVersionName(context);
		try {
			// Versions are split on literal dots and need at least three parts; any further parts
			// are ignored.
			String[] sVersionLatest = latestVersion.split("\\.");
			String[] sVersionNow = nowVersion.split("\\.");
			if (sVersionLatest.length < 3 || sVersionNow.length < 3) {
				return false;
			}
			
			int vLatestMajor = Integer.parseInt(sVersionLatest[0]);
			int vLatestMid = Integer.parseInt(sVersionLatest[1]);
			int vLatestInc = Integer.parseInt(sVersionLatest[2]);
			int vMajor = Integer.parseInt(sVersionNow[0]);
			int vMid = Integer.parseInt(sVersionNow[1]);
			// Trailing non-digits in the running version's third part are cut off, so "2.4.0b"
			// compares as 2.4.0; if that part starts with a letter it becomes empty and the parse
			// below fails.
			for (int i = 0; i < sVersionNow[2].length(); i++) {
				char c = sVersionNow[2].charAt(i);
				if (c >= '0' && c <= '9') {
					continue;
				}
				
				sVersionNow[2] = sVersionNow[2].substring(0, i);
				break;
			}
			int vInc = Integer.parseInt(sVersionNow[2]);
			
			// Parts are compared from major down; with latest "2.5.0" and running "2.4.9" the
			// middle parts decide and the result is true, while equal versions give false.
			if (
					(vLatestMajor > vMajor) || 
					(vLatestMajor == vMajor && vLatestMid > vMid) || 
					(vLatestMajor == vMajor && vLatestMid == vMid && vLatestInc > vInc)
				) {
				return true;
			}
		} catch (Exception ignore) {
		}
		
		// Any parse failure, including a non-numeric latest part such as "2.4.1b", ends here as
		// false.
		return false;
	}
	
    /**
     * 추천업그레이드 정보 알람 보여줘야하는지 체크한다.
     * 새 버전이 있고 마지막으로 팝업을 본 버전과 최신 버전이 다른 경우에만 true를 리턴한다.
     * @return 보여주어야하면 true, 아니면 false
     */
    public boolean shouldShowUpgradePopup(Context context) {
        boolean result = false;
        
        String latestVersion = PrefManager.getInstance().getString2(context, "Version.latest", null);
        if (latestVersion != null && latestVersion.length() > 0) {
        	String lastVersionWhenPopupShown = PrefManager.getInstance().getString2(context, "Version.latest.show.upgrade.popup", null);
        	// The popup is due only while a newer version exists and differs from the one last
        	// marked; after "3.2.0" is marked, it stays hidden until the stored latest version
        	// changes.
        	result = isNewerVersionAvailable(context) && (lastVersionWhenPopupShown == null || !lastVersionWhenPopupShown.equals(latestVersion));        	
        }
        
        return result;
    }
    
    /**
     * 업그레이드 팝업을 본 최신 버전을 기록한다.
     */
    public void markUpgradePopupShown(Context context) {
        String latestVersion = PrefManager.getInstance().getString2(context, "Version.latest", null);
        if (latestVersion != null && latestVersion.length() > 0) {
        	// Writing through putString also refreshes the cache, so shouldShowUpgradePopup sees
        	// the mark at once.
        	PrefManager.getInstance().putString(context, "Version.latest.show.upgrade.popup", latestVersion);
        }
    }
}

/*
 * Wraps the app's default SharedPreferences for typed reads, writes and removals, and fills
 * summaries on a PreferenceActivity. The Context overloads fetch the preferences fresh on each
 * call and log the key and the value. initConfig reads the stored relay server setting and passes
 * it to the call service, so the service must be reachable when it runs.
 */
package kr.co.cymetor.sora.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import kr.co.cymetor.sora.common.CallServiceConnector;

public class PreferenceUtil {
	private static final String TAG 									= "PreferenceUtil";
		
	public static final String PREF_KEY_UPDATED_PROVISION_TIME 			= "provision_time";
	
	private PreferenceUtil() {};
	
	/**
	 * Returns null when the activity has no preference for key.
	 */
	public static String setSummaryValue(SharedPreferences preferences, PreferenceActivity preferenceActivity, String key) {
		String prefValue = null;
		
		Preference pref = preferenceActivity.findPreference(key);
		if(pref != null) {
			if(pref instanceof CheckBoxPreference) {
	    		// For a checkbox this returns "TRUE" or "FALSE", defaulting to false, and leaves
	    		// the summary untouched.
	    		prefValue = Boolean.toString(preferences.getBoolean(key, false)).toUpperCase();
	    	} else {
	    		// Other preferences are read as strings with "empty" as the fallback, and that
	    		// text becomes the visible summary.
	    		prefValue = preferences.getString(key, "empty");
	    		pref.setSummary(prefValue);
	    	}
		}
        Log.i(TAG, "[setSummaryValue] key=" + key + ", get value=" + prefValue);
        
        return prefValue;
	}
	
	public static String getPreference(SharedPreferences preferences, String key, String def) {
		return preferences.getString(key, def);
	}
	
	public static boolean getPreference(SharedPreferences preferences, String key, boolean def) {
		return preferences.getBoolean(key, def);
	}
	
	/** 
	 * @brief Preference값을 읽어온다.
	 * @param context
	 * @param sKey
	 * @param defValue
	 * @return
	 */
	public static int getPreference(Context context, String sKey, int defValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		if(prefs != null) {
			// The parameter defValue is reused to hold the result, so a missing key returns the
			// caller's default.
			defValue = prefs.getInt(sKey, defValue);
	        
	        Log.i(TAG, "[getPreference] sKey=" + sKey + ", get value=" + defValue);
		}
        
		return defValue;
	}
	
	/** 
	 * @brief Preference값을 읽어온다.
	 * @param context
	 * @param sKey
	 * @param defValue
	 * @return
	 */
	public static long getPreference(Context context, String sKey, long defValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		if(prefs != null) {
	        defValue = prefs.getLong(sKey, defValue);
	        
	        Log.i(TAG, "[getPreference] sKey=" + sKey + ", get value=" + defValue);
		}
        
		return defValue;
	}
	
	/** 
	 * @brief Preference값을 읽어온다.
	 * @param context
	 * @param sKey
	 * @param defValue
	 * @return
	 */
	public static String getPreference(Context context, String sKey, String defValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		if(prefs != null) {
	        defValue = prefs.getString(sKey, defValue);
	        
	        Log.i(TAG, "[getPreference] sKey=" + sKey + ", get value=" + defValue);
		}
        
		return defValue;
	}
	
	/** 
	 * @brief Preference값을 읽어온다.
	 * @param context
	 * @param sKey
	 * @param defValue
	 * @return
	 */
	public static boolean getPreference(Context context, String sKey, boolean defValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		if(prefs != null) {
	        defValue = prefs.getBoolean(sKey, defValue);
	        
	        Log.i(TAG, "[getPreference] sKey=" + sKey + ", get value=" + defValue);
		}
        
		return defValue;
	}
	
	/** 
	 * @brief Preference 값을 저장한다.
	 * @param context
	 * @param sKey
	 * @param nValue
	 * @return
	 */
	public static boolean savePreference(Context context, String sKey, long nValue) {
		boolean bRet = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        if(prefs != null) {
        	// The result is true whenever preferences were obtained; commit's own success is only
        	// logged, not returned.
        	bRet = true;
            
	        SharedPreferences.Editor edit = prefs.edit();
	        edit.putLong(sKey, nValue);
	        // commit writes to storage synchronously, blocking the calling thread until the write
	        // is done.
	        boolean nResult = edit.commit();
	        Log.i(TAG, "[savePreference] sKey=" + sKey + ", nValue=" + nValue + ", nResult=" + nResult);
        }
        
		return bRet;
	}
	
	/** 
	 * @brief Preference 값을 저장한다.
	 * @param context
	 * @param sKey
	 * @param sValue
	 * @return
	 */
	public static boolean savePreference(Context context, String sKey, String sValue) {
		boolean bRet = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        if(prefs != null) {
        	// Same return rule as the long overload: commit's success appears only in the log.
        	bRet = true;
            
	        SharedPreferences.Editor edit = prefs.edit();
	        edit.putString(sKey, sValue);
	        boolean nResult = edit.commit();
	        Log.i(TAG, "[savePreference] sKey=" + sKey + ", sValue=" + sValue + ", nResult=" + nResult);
        }
        
		return bRet;
	}
	
	/** 
	 * @brief Preference 값을 저장한다.
	 * @param context
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean savePreference(Context context, ArrayList<String> key, ArrayList<String> value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        if(prefs == null)
        	return false;
        
        // All pairs go through one editor and one commit, so they are stored together, and here
        // the commit result is the return value.
        SharedPreferences.Editor edit = prefs.edit();
        String sKey, sValue;
        
        // Key i is paired with value i by advancing this iterator alongside the key loop. value
        // must have at least as many entries as key, or next() throws NoSuchElementException;
        // extra values are ignored.
        Iterator<String> itValue = value.iterator();
        
        for (String elementKey: key) {
        	sKey = elementKey;
            sValue = itValue.next();
	        edit.putString(sKey, sValue);
        }
        
        return edit.commit();
}
	
	/** 
	 * @brief Preference값을 지운다.
	 * @param context
	 * @param sKey
	 * @return
	 */
	public static boolean removePreference(Context context, String sKey) {
		boolean bRet = false;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        if(prefs != null) {
        	// Removing a key that is not stored is not an error; the result is true whenever
        	// preferences were obtained.
        	bRet = true;
            
	        SharedPreferences.Editor edit = prefs.edit();
	        edit = edit.remove(sKey);
	        boolean nResult = edit.commit();
	        Log.i(TAG, "[removePreference] sKey=" + sKey + ", edit=" + edit + ", nResult=" + nResult);
        }
        
		return bRet;
	}
	
	public static void initConfig(Context context) {
		// The setting has the form address:port. The text before the first colon becomes the
		// address and the text between the first and second colon becomes the port.
		String relay = getPreference(context, "relay_server_address", "203.0.113.10:7849");
		String relayAddr = relay.split(":")[0];
		int relayPort = Integer.parseInt(relay.split(":")[1]);
		try {
			// If the remote call throws, the trace is printed and the relay server stays unset.
			CallServiceConnector.getCallService(context).setRelayServer(relayAddr, relayPort);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Copies media settings into the native VideoAndroidNative configuration, addressed by an integer
 * id, taking the values either from a codec list string or from SharedPreferences.
 */
package kr.co.cymetor.sora.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import kr.co.cymetor.sora.media.VideoAndroidNative;

public class MediaUtil {
	private static final String TAG 	= "MediaUtil";
	
	private MediaUtil() {};
	
	public static void setMediaConfigCodec(int id, String codec) {
		VideoAndroidNative nMediaConfig = VideoAndroidNative.getInstance();
		String sbuff = nMediaConfig.getMediaConfig(id);
		String codecTmp = "";
		// take the first entry of a ",~"-separated list, dropping its "~," marker
		String[] tmp = codec.split(",~");
		// Splitting ",~" on itself yields an empty array, so this guard leaves codecTmp empty and
		// nothing is written. Example: "~,A,~B" splits into "~,A" and "B", giving "A".
		if(tmp.length > 0) {
			codecTmp = tmp[0].replace("~,", "");
		}
		if(!TextUtils.isEmpty(codecTmp) && !sbuff.equals(codecTmp)) {
			nMediaConfig.setMediaConfig(id, codecTmp);
		}
	}
	
	public static void setMediaConfig(SharedPreferences preferences, int id, String key, String defaultValue) {
		VideoAndroidNative nMediaConfig = VideoAndroidNative.getInstance();
		// default value setting
		String sbuff = nMediaConfig.getMediaConfig(id);
		if(!TextUtils.isEmpty(key)) {
			// get preference(XML) setting
			String prefCodec = preferences.getString(key, sbuff);
			if(prefCodec != null && prefCodec.length() > 0) {
				nMediaConfig.setMediaConfig(id, prefCodec);
			}
		}
	}
	
	public static void setMediaConfig(SharedPreferences preferences, int id, String key) {
		VideoAndroidNative nMediaConfig = VideoAndroidNative.getInstance();
		if(key == "aecm_enable") {
			// The native value "AECM" makes the default true and any other value false; the
			// preference is then stored back as "AECM" or "AEC".
			boolean isDefault = nMediaConfig.getMediaConfig(id).equals("AECM");
			nMediaConfig.setMediaConfig(id, PreferenceUtil.getPreference(preferences, key, isDefault)? "AECM" : "AEC");
		} else {
			// Boolean(String) is true only for "true" in any letter case, so a native "TRUE"
			// defaults to true; the result is written back as "TRUE" or "FALSE".
			boolean isDefault = new Boolean(nMediaConfig.getMediaConfig(id));
			nMediaConfig.setMediaConfig(id, Boolean.toString(PreferenceUtil.getPreference(preferences, key, isDefault)).toUpperCase());
		}
	}
}

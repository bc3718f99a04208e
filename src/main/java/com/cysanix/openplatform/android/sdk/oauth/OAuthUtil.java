/*
 * Helpers for an empty-string check and for reading one parameter's value out of a URL string.
 */
package com.cysanix.openplatform.android.sdk.oauth;

public class OAuthUtil {
	
	public static boolean isEmpty(String val) {
		if ( val == null || val.length() == 0 ) {
			return true;
		} else {
			return false;
		}
	}
	
	public static  String getParameter(String url, String parameterName) {
		
		String res = "";
		int position = url.indexOf(parameterName + "=");
		// A match counts only at index 0 or right after one of ?&#;, so asking for code in
		// xcode=9&code=7 skips the first hit and returns 7; the value ends at the next & or at the
		// end, and no match returns an empty string.
		while ( position > 0 && "?&#;".indexOf(url.charAt(position - 1)) == -1 )
			position = url.indexOf(parameterName + "=", position + 1);
		
		if ( position == -1 )
			return res;
		
		position += parameterName.length() + 1;
		
		int position2 = url.indexOf("&",  position);
		if ( position2 == -1 ) {
			res = url.substring(position);
		} else {
			res = url.substring(position, position2);
		}
		
		return res;
	}
}

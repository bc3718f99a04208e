// Stand-in for the partner OAuth SDK's string helper under its shortened name (outside SDK, not
// served): a(s) tells whether s is empty, as the SDK's OAuthUtil.isEmpty does.
package com.cysanix.openplatform.android.sdk.b;

import com.cysanix.openplatform.android.sdk.oauth.OAuthUtil;

public final class b {
	private b() {
	}

	public static boolean a(String value) {
		return OAuthUtil.isEmpty(value);
	}
}

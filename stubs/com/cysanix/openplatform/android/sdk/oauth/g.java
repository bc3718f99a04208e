// Stand-in for the partner OAuth SDK's client under its shortened name (outside SDK, not served):
// holds the app key that every API call of the SDK sends.
package com.cysanix.openplatform.android.sdk.oauth;

public class g {
	private static String appKey;

	public g(String appKey) {
		g.appKey = appKey;
	}

	public static String appKey() {
		return appKey;
	}
}

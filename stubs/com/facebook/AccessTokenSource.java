// Stand-in for the Facebook SDK's origin of an access token (outside SDK, not served).
package com.facebook;

public enum AccessTokenSource {
	NONE, FACEBOOK_APPLICATION_NATIVE, FACEBOOK_APPLICATION_WEB, WEB_VIEW
}

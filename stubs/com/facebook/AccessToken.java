// Stand-in for the Facebook SDK's access token (outside SDK, not served): the token string, its
// expiry and permissions.
package com.facebook;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class AccessToken {
	final String token;
	final Date expires;
	final List<String> permissions;

	AccessToken(String token, Date expires, List<String> permissions) {
		this.token = token;
		this.expires = expires;
		this.permissions = permissions == null ? new ArrayList<String>() : new ArrayList<String>(permissions);
	}

	/** expirationTime null means the token does not expire within the stand-in's lifetime. */
	public static AccessToken createFromExistingAccessToken(String accessToken, Date expirationTime, Date lastRefreshTime,
			AccessTokenSource accessTokenSource, List<String> permissions) {
		return new AccessToken(accessToken, expirationTime != null ? expirationTime : new Date(Long.MAX_VALUE), permissions);
	}
}

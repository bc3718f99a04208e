// Stand-in for the partner OAuth SDK's request listener under its shortened name (outside SDK, not
// served): told the answer of a call or why it failed.
package com.cysanix.openplatform.android.sdk.common;

import java.io.IOException;
import java.net.MalformedURLException;

import com.cysanix.openplatform.android.sdk.oauth.SKPOPException;

public interface b {
	void a(c data);

	void a(IOException e);

	void a(MalformedURLException e);

	void a(SKPOPException e);
}

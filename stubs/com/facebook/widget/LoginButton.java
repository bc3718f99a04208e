// Stand-in for the Facebook SDK's login button (outside SDK, not served): a plain button that the
// app gives its own click listener (the application id it is given is not needed).
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Session;

public class LoginButton extends Button {
	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setApplicationId(String applicationId) {
	}

	/** Signs the user out: the active session is closed and its cached token cleared. */
	public void forcedLogout() {
		Session session = Session.getActiveSession();
		if (session != null) session.closeAndClearTokenInformation();
	}

	/** Drops the stock look so that the layout's own background and text show. */
	public void useCustomButtom() {
		setCompoundDrawables(null, null, null, null);
	}
}

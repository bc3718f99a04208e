/*
 * Casts the touched view to WebView, so it must be attached only to WebViews. It tells parent
 * views not to intercept this gesture and returns false, so the WebView still handles the touch.
 */
package kr.co.rensafen.ui;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

class WebViewTouchListener implements View.OnTouchListener
{
	final InstallActivity activity;

	WebViewTouchListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		((WebView) v).requestDisallowInterceptTouchEvent(true);
		return false;
	}
}

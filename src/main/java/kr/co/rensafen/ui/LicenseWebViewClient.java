package kr.co.rensafen.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the terms pages inside the licence view: links open in the same web view instead of a
 * browser.
 */
class LicenseWebViewClient extends WebViewClient {
	final InstallActivity activity;

	LicenseWebViewClient(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}

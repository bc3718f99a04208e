package kr.co.rensafen;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's WebView.postUrl: Android's WebView posts the data to the URL and shows the answer;
 * Robolectric's provider drops the call, so the page is never loaded. This one loads the URL as
 * ShadowWebView.loadUrl does and keeps the data for the host to post (AppStart gets the page). Use
 * with @Config(shadows = ShadowPostWebView.class).
 */
@Implements(WebView.class)
public class ShadowPostWebView extends ShadowWebView {
	private byte[] postData;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		loadUrl(url);
		this.postData = postData;
	}

	@Override
	@Implementation
	protected void loadUrl(String url) {
		postData = null;
		super.loadUrl(url);
	}

	/** The data posted to the last loaded URL, or null when it was loaded without. */
	public byte[] getPostData() {
		return postData;
	}
}

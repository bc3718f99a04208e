package kr.co.rensafen.library.map;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.util.Locale;

import kr.co.rensafen.Common;

/**
 * Searches places by name on the maps web service, off the UI thread. SearchResponseHandler
 * parses the answer and posts the result (a "result" key, and "searchList" on success) to
 * handler; a request that fails before any answer posts "error_result".
 */
class AddressSearchTask {
	Handler handler;
	String defaultName = "";
	String result;

	void requestSearch(Handler handler, final String query, String defaultName, Context context) {
		this.handler = handler;
		this.defaultName = defaultName == null ? "" : defaultName;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = Common.partnerUrl("https://maps.google.com/maps?output=json&hl=" + Locale.getDefault().getLanguage()
						+ "&q=" + Uri.encode(query));
				HttpClient client = new DefaultHttpClient();
				try {
					client.execute(new HttpGet(url), new SearchResponseHandler(AddressSearchTask.this));
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = AddressSearchTask.this.handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("result", "error_result");
					msg.setData(bundle);
					AddressSearchTask.this.handler.sendMessage(msg);
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}, "addressSearch").start();
	}
}

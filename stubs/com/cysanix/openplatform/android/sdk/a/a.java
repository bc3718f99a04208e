// Stand-in for the partner OAuth SDK's API caller under its shortened name (outside SDK, not
// served): sends the request over HTTP on a background thread with the app key of the OAuth
// client as header "appKey", and hands the status and body (or the failure) to the listener.
package com.cysanix.openplatform.android.sdk.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import com.cysanix.openplatform.android.sdk.common.b;
import com.cysanix.openplatform.android.sdk.common.c;
import com.cysanix.openplatform.android.sdk.oauth.Constants;
import com.cysanix.openplatform.android.sdk.oauth.SKPOPException;
import com.cysanix.openplatform.android.sdk.oauth.g;

public class a {

	public void a(final com.cysanix.openplatform.android.sdk.common.a request, final b listener) throws SKPOPException {
		if (request == null || request.url == null) throw new SKPOPException("No request URL");
		if (g.appKey() == null) throw new SKPOPException("No app key: create the OAuth client first");
		new Thread(new Runnable() {
			public void run() {
				try {
					listener.a(send(request));
				} catch (MalformedURLException e) {
					listener.a(e);
				} catch (IOException e) {
					listener.a(e);
				}
			}
		}, "skpop-request").start();
	}

	static c send(com.cysanix.openplatform.android.sdk.common.a request) throws IOException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, Object> e : request.params.entrySet()) {
			if (e.getValue() == null) continue;
			query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		boolean body = request.method == Constants.HttpMethod.POST || request.method == Constants.HttpMethod.PUT;
		URL url = new URL(body || query.length() == 0 ? request.url : request.url + (request.url.contains("?") ? "&" : "?") + query);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod(request.method.name());
		conn.setRequestProperty("appKey", g.appKey());
		conn.setRequestProperty("Accept", request.contentType.mime);
		if (body) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", Constants.CONTENT_TYPE.FORM.mime);
			OutputStream os = conn.getOutputStream();
			os.write(query.toString().getBytes("UTF-8"));
			os.close();
		}
		int status = conn.getResponseCode();
		InputStream is = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (is != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) > 0;) out.write(buf, 0, n);
			is.close();
		}
		conn.disconnect();
		return new c(String.valueOf(status), out.toString("UTF-8"));
	}
}

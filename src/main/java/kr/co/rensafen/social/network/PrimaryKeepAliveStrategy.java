/*
 * Tells HttpClient how long an idle pooled connection may be kept, in milliseconds. It walks the
 * Keep-Alive header's elements in order and takes the first numeric timeout.
 */
package kr.co.rensafen.social.network;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

/**
 * Keeps a connection for the server's "Keep-Alive: timeout=N" seconds, or 30 seconds when the
 * server names none.
 */
class PrimaryKeepAliveStrategy implements ConnectionKeepAliveStrategy {
	final SocialHttpClient client;

	PrimaryKeepAliveStrategy(SocialHttpClient client) {
		this.client = client;
	}

	@Override
	public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
		HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator(HTTP.CONN_KEEP_ALIVE));
		while (it.hasNext()) {
			HeaderElement he = it.nextElement();
			// For "Keep-Alive: timeout=5, max=100", the timeout element gives 5 * 1000 = 5000 ms.
			// A non-numeric timeout is skipped, and the loop goes on to the next element.
			if (he.getValue() != null && "timeout".equalsIgnoreCase(he.getName())) {
				try {
					return Long.parseLong(he.getValue()) * 1000;
				} catch (NumberFormatException ignore) {
				}
			}
		}
		return 30 * 1000;
	}
}

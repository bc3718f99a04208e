// Stand-in for Google Analytics v3's tracker (outside SDK, not served): accepts the values and hits
// it is given and drops them (nothing is sent anywhere).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final Map<String, String> values = new HashMap<String, String>();

	public void set(String key, String value) {
		values.put(key, value);
	}

	public String get(String key) {
		return values.get(key);
	}

	public void send(Map<String, String> hit) {
	}
}

// Stand-in for Google Analytics v3's field names (outside SDK, not served).
package com.google.analytics.tracking.android;

public final class Fields {
	private Fields() {
	}

	public static String customDimension(int index) {
		return "&cd" + index;
	}

	public static String customMetric(int index) {
		return "&cm" + index;
	}
}

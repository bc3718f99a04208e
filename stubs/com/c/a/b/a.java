// Stand-in for an outside locale helper under its shortened name (not served): b() is the device's
// locale.
package com.c.a.b;

import java.util.Locale;

public final class a {
	private a() {
	}

	public static Locale b() {
		return Locale.getDefault();
	}
}

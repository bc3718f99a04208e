// Stand-in for an outside locale helper (not served): the language code of the device's locale.
package com.common.locale.util;

import java.util.Locale;

public final class LanguageUtils {
	private LanguageUtils() {
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}
}

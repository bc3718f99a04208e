// Stand-in for Google Maps v1's map activity (outside SDK, not served): a plain activity that its
// map views live in.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();

	protected boolean isLocationDisplayed() {
		return false;
	}
}

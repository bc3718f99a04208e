// Stand-in for Google Maps v1's "my location" overlay (outside SDK, not served): takes the
// device's last known location from the LocationManager and runs the first-fix tasks once it has one.
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay {
	private final Context context;
	private GeoPoint myLocation;
	private final List<Runnable> firstFix = new ArrayList<Runnable>();

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
	}

	public boolean enableMyLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
			}
		} catch (SecurityException e) {
			return false;
		}
		if (best != null) {
			myLocation = new GeoPoint((int) (best.getLatitude() * 1E6), (int) (best.getLongitude() * 1E6));
			List<Runnable> tasks = new ArrayList<Runnable>(firstFix);
			firstFix.clear();
			for (Runnable r : tasks) new Thread(r).start();
		}
		return best != null;
	}

	public void disableMyLocation() {
	}

	public boolean runOnFirstFix(Runnable runnable) {
		if (myLocation != null) {
			new Thread(runnable).start();
			return true;
		}
		firstFix.add(runnable);
		return false;
	}

	public GeoPoint getMyLocation() {
		return myLocation;
	}
}

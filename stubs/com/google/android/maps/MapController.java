// Stand-in for Google Maps v1's map controller (outside SDK, not served): moves the view's centre
// and sets its zoom (no animation: a move lands at once).
package com.google.android.maps;

public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		view.center = point;
		view.invalidate();
	}

	public int setZoom(int zoomLevel) {
		view.zoom = Math.max(1, Math.min(21, zoomLevel));
		view.invalidate();
		return view.zoom;
	}

	public void stopAnimation(boolean jumpToFinish) {
	}
}

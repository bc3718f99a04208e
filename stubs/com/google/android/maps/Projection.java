// Stand-in for Google Maps v1's projection (outside SDK, not served): screen pixels to points and
// back, Web Mercator at the view's centre and zoom (256-pixel tiles).
package com.google.android.maps;

import android.graphics.Point;

/**
 * A class here; in the Maps library Projection is an interface, which also has
 * metersToEquatorPixels.
 */
public class Projection {
	private final MapView view;

	Projection(MapView view) {
		this.view = view;
	}

	private double worldSize() {
		return 256.0 * Math.pow(2, view.getZoomLevel());
	}

	private double worldX(double lngDeg) {
		return (lngDeg + 180.0) / 360.0 * worldSize();
	}

	private double worldY(double latDeg) {
		double s = Math.sin(Math.toRadians(latDeg));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = view.getMapCenter();
		double wx = worldX(c.getLongitudeE6() / 1E6) + (x - view.getWidth() / 2.0);
		double wy = worldY(c.getLatitudeE6() / 1E6) + (y - view.getHeight() / 2.0);
		double lng = wx / worldSize() * 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}

	public Point toPixels(GeoPoint in, Point out) {
		GeoPoint c = view.getMapCenter();
		Point p = out != null ? out : new Point();
		p.x = (int) Math.round(worldX(in.getLongitudeE6() / 1E6) - worldX(c.getLongitudeE6() / 1E6) + view.getWidth() / 2.0);
		p.y = (int) Math.round(worldY(in.getLatitudeE6() / 1E6) - worldY(c.getLatitudeE6() / 1E6) + view.getHeight() / 2.0);
		return p;
	}
}

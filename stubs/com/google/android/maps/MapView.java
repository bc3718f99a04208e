// Stand-in for Google Maps v1's map view (outside SDK, not served): a plain view that holds its
// centre, zoom and overlays, draws the overlays and pans with a drag. No map tiles are drawn.
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private boolean satellite;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private float lastX, lastY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/**
	 * The API key is ignored here; the Maps library needs a valid key to fetch map tiles.
	 */
	public MapView(Context context, String apiKey) {
		super(context);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setSatellite(boolean on) {
		satellite = on;
	}

	/**
	 * This stub shows no zoom controls, whatever the argument; the Maps library adds on-screen
	 * zoom controls when it is true.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(ev, this)) return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			center = projection.fromPixels((int) (getWidth() / 2 - (ev.getX() - lastX)), (int) (getHeight() / 2 - (ev.getY() - lastY)));
			lastX = ev.getX();
			lastY = ev.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			GeoPoint p = projection.fromPixels((int) ev.getX(), (int) ev.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(p, this)) break;
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay o : overlays) o.draw(canvas, this, false);
	}
}

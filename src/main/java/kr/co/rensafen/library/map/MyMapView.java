/*
 * Map view that reports when the map comes to rest after a touch gesture. onTouchEvent records
 * whether the finger is up and whether a move happened. On each computeScroll pass the listener
 * fires once if the finger is up, a move occurred and the center equals the one recorded on the
 * previous pass; otherwise the current center is recorded.
 */
package kr.co.rensafen.library.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class MyMapView extends MapView {
    private GeoPoint lastCenter = new GeoPoint(0, 0);
    private boolean touchUp = false;
    /**
     * Starts true, so the first settle after a release fires even without a drag.
     */
    private boolean moved = true;

    OnScrollListener listener;

    public interface OnScrollListener {
        public void onScroll();
    }

    public MyMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchUp = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchUp = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moved = true;

        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (touchUp && lastCenter.equals(getMapCenter()) && moved) {
            // Clearing this flag makes the callback fire once per gesture; the next ACTION_MOVE
            // arms it again.
            moved = false;
            if (listener != null) {
                listener.onScroll();
            }
        } else {
            lastCenter = getMapCenter();
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }
}

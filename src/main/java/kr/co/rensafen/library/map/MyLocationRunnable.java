/*
 * Animates the map to the position held by the my-location overlay, then starts an address lookup
 * for that point.
 */
package kr.co.rensafen.library.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;

/**
 * Moves the map to the current location.
 */
class MyLocationRunnable implements Runnable {
    final Map map;

    MyLocationRunnable(Map map) {
        this.map = map;
    }

    @Override
    public void run() {
        GeoPoint geoPoint = null;
        MapController mc = null;

        // Any exception here is printed and ignored. Once one step throws, the later steps are
        // skipped.
        try {
            geoPoint = map.myLocationOverlay.getMyLocation();
            mc = map.mapView.getController();

            mc.animateTo(geoPoint);
            map.lookupAddress(geoPoint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

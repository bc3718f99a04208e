/*
 * Reverse geocodes a point into the Map's center and last-address fields, then posts message 1048
 * to the UI handler carrying the formatted address text or null.
 */
package kr.co.rensafen.library.map;

import android.os.Message;

import com.google.android.maps.GeoPoint;

/**
 * Reverse geocodes the given point to an address.
 */
class ReverseGeocodeRunnable implements Runnable {
    final Map map;

    private final GeoPoint point;

    ReverseGeocodeRunnable(Map map, GeoPoint point) {
        this.map = map;
        this.point = point;
    }

    public void run() {
        String addressText = null;

        // The old address is cleared and the new point stored before the slow lookup, so the two
        // fields never pair an old address with a new point.
        map.lastAddress = null;
        map.centerPoint = null;
        map.centerPoint = point;

        map.lastAddress = map.reverseGeocode(map.centerPoint);
        addressText = (map.lastAddress != null) ? map.formatAddress(map.lastAddress) : null;

        // A missing address and an empty formatted text both send null as the message object.
        if (!org.apache.commons.lang3.StringUtils.isEmpty(addressText)) {
            map.uiHandler.sendMessage(Message.obtain(map.uiHandler, 1048,
                    addressText));
        } else {
            map.uiHandler.sendMessage(Message.obtain(map.uiHandler, 1048,
                    null));
        }
    }
}

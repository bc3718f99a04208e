/*
 * Background fallback after a failed search. It geocodes the Map's search query; if a point comes
 * back and the query is non-empty, it posts message 1010 to the UI handler with latitude and
 * longitude in microdegrees as arg1 and arg2. Otherwise it shows a cannot-find-location toast.
 */
package kr.co.rensafen.library.map;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.MessageDispatcher;

class SearchRetryRunnable implements Runnable {
    final SearchResultHandler handler;

    SearchRetryRunnable(SearchResultHandler handler) {
        this.handler = handler;
    }

    public void run() {

        GeoPoint geoPoint = handler.map.geocodeAddress(handler.map.searchQuery);

        if (geoPoint != null && !TextUtils.isEmpty(handler.map.searchQuery)) {
            handler.map.uiHandler.sendMessage(Message.obtain(handler.map.uiHandler, 1010, geoPoint
                    .getLatitudeE6(), geoPoint.getLongitudeE6()));
        } else {
            MessageDispatcher.showToast(R.string.cannot_find_location, Toast.LENGTH_SHORT);
        }
    }
}

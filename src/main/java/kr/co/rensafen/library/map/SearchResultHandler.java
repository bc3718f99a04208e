/*
 * UI-side handler for the search outcome. It dismisses the search dialog on every message. On
 * success_result with at least one hit, it moves the map to the first hit, looks up that hit's
 * address, fills and sizes the results list and places a pin for each non-null hit. Any other
 * result starts a geocoder retry on a new thread.
 */
package kr.co.rensafen.library.map;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;

class SearchResultHandler extends Handler {
    final Map map;

    SearchResultHandler(Map map) {
        this.map = map;
    }

    @Override
    public void handleMessage(Message msg) {
        int size;
        int latitudeE6;
        int longitudeE6;

        GeoPoint geoPoint;
        MapController mc;

        map.searchDialog.dismiss();
        String response = msg.getData().getString("result");

        ArrayList<Map.AddressData> searchList = new ArrayList<Map.AddressData>();

        // A success with an empty list does nothing beyond closing the dialog.
        if (response.equals("success_result")) {
            searchList = (ArrayList<Map.AddressData>) msg.getData().getSerializable("searchList");
            size = searchList.size();

            if (size != 0) {

                // The first entry drives both the camera move and the address lookup.
                latitudeE6 = searchList.get(0).mLatitudeE6;
                longitudeE6 = searchList.get(0).mLongitudeE6;

                geoPoint = new GeoPoint(latitudeE6, longitudeE6);
                mc = map.mapView.getController();
                mc.animateTo(geoPoint);
                map.lookupAddress(geoPoint);

                map.findResultLayout.setVisibility(View.VISIBLE);

                final Map.SearchResultAdapter searchResultAdapter = map.new SearchResultAdapter(
                        searchList);
                map.findResultList.setAdapter(searchResultAdapter);

                final String formattedResults = map.getString(R.string.map_results);
                // Locale.US keeps the count in ASCII digits whatever the device locale.
                final String resultsText = String.format(Locale.US, formattedResults, size);

                map.findResultSize.setText(resultsText);
                
                map.resultArrowImage.setImageResource(R.drawable.icon_location_search_arrow_d);
                map.findResultList.setVisibility(View.VISIBLE);

                // The list shows at most three 55dp rows with 1px dividers between them. Five hits
                // give count 3 and divCount 2, so the height is dp(55)×3 + 2 px; one hit gives
                // dp(55) with no divider.
                int count = size > 3 ? 3 : size;
                int divCount = count - 1;

                ViewGroup.LayoutParams params = map.findResultList.getLayoutParams();
                params.height = ViewUtils.dpToPx(map.findResultList.getContext(), 55) * count
                        + divCount * 1;

                Drawable marker = map.getResources().getDrawable(R.drawable.ico_location_pin);

                Map.MarkerOverlay markerOverlay;
                List<Overlay> mapOverlays;

                Map.AddressData curAddressData;
                GeoPoint curGeoPoint;

                markerOverlay = map.new MarkerOverlay(marker);

                mapOverlays = map.mapView.getOverlays();
                // Clears the overlays and re-adds the my-location overlay, which drops pins from
                // an earlier search. mapOverlays refers to this same list, so the marker overlay
                // added at the end goes after it.
                map.mapView.getOverlays().clear();
                map.mapView.getOverlays().add(map.myLocationOverlay);

                OverlayItem curOverlayItem;

                for (int i = 0; i < size; i++) {
                    curAddressData = searchList.get(i);

                    // Null entries are skipped, so the number of pins can be lower than size.
                    if (curAddressData != null) {
                        curGeoPoint = new GeoPoint(curAddressData.mLatitudeE6,
                                curAddressData.mLongitudeE6);

                        // Each pin carries an empty title and the snippet "0".
                        curOverlayItem = new OverlayItem(curGeoPoint, "", "0");

                        markerOverlay.addItem(curOverlayItem);
                    }
                }

                mapOverlays.add(markerOverlay);
            }
        } else {
            // retry
            new Thread(new SearchRetryRunnable(this)).start();
        }
    }
}

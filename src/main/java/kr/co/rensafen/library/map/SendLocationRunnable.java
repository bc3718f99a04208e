/*
 * Sends a captured map image with location text into chat, then signals the UI handler with
 * message 0 and clears the Map's capturing flag. With a single room id it builds one media message
 * and opens it with ForceBottom set. With only a room id list it sends a separate copy to each
 * room, sets the activity result to OK and shows a sent toast.
 */
package kr.co.rensafen.library.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.location.Address;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import kr.co.rensafen.R;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;

class SendLocationRunnable implements Runnable {
    final Map map;

    private final Address address;

    private final GeoPoint point;

    private final Bitmap bitmap;

    SendLocationRunnable(Map map, Address address, GeoPoint point, Bitmap bitmap) {
        this.map = map;
        this.address = address;
        this.point = point;
        this.bitmap = bitmap;
    }

    public void run() {
        // Without an address, the text is the point in decimal degrees: 37500000 and 127000000
        // give "37.5, 127.0".
        String locationText = (address != null) ? map.formatAddress(address) : point.getLatitudeE6()
                / 1E6 + ", " + point.getLongitudeE6() / 1E6;

        // A null bitmap sends nothing, but still reaches the signal and the flag reset at the end.
        if (bitmap != null) {
            // When both the room id and the room list are null, nothing is sent, yet the bitmap is
            // still recycled below.
            if (map.currentRoomId != null) {
                DataMessage dataMessage = map.createMediaMessage(
                        map.createLocationMessage(point), bitmap, locationText, map.currentRoomId);

                if (dataMessage != null) {
                    Bundle opt = new Bundle();
                    opt.putString("ForceBottom", "true");
                    MessageDispatcher.openChatMessageWithBundle(dataMessage, opt);
                }
            } else if (map.currentRoomIdList != null) {
                for (String to : map.currentRoomIdList) {
                    // Each room gets its own copy of the location item with a fresh title key, so
                    // no two recipients share one item.
                    TransferItem item = map.createLocationMessage(point).copy();
                    item.title = KeyUtil.createUserKey();
                    map.createMediaMessage(item, bitmap, locationText, to);
                }

                map.setResult(Activity.RESULT_OK);
                MessageDispatcher.showToast(R.string.broadcast_msg_dialog_location_sent_toast,
                        Toast.LENGTH_SHORT);
            }

            // The bitmap is recycled after sending, so no caller may draw it afterwards.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

        }

        // Runs on every path, so the UI always gets message 0 and a new capture can start.
        map.uiHandler.sendEmptyMessage(0);
        map.capturing = false;
    }
}

/*
 * Runs after the user has left a room: it clears the room from the local store, sends the room's
 * count update, and finishes the activity with a result that tells the caller the user was forced
 * out.
 */
package kr.co.rensafen.social.ui.widget;

import android.app.Activity;
import android.content.Intent;

import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class ExitRoomRunnable implements Runnable {
    final RoomSettingFragment frg;

    ExitRoomRunnable(RoomSettingFragment frg) {
        this.frg = frg;
    }

    @Override
    public void run() {
        // Status 1 removes the room from the open rooms and 0 from the joined rooms; any other
        // status removes it from neither, but its alarms are still cleared.
        if (frg.room.getStatus() == 1)
            SocialDataStore.removeOpenRoom(frg.room.getRoomID());
        else if (frg.room.getStatus() == 0)
            SocialDataStore.removeJoinedRoom(frg.room.getRoomID());
        SocialDataStore.removeAlarmsForRoom(frg.room.getRoomID());
        ControllerDispatcher.submitCount(frg.room.getRoomID());

        Intent i = new Intent();
        i.putExtra("forceRoomOut", true);
        // Read from the privilege at this moment, so it reflects whether the user was host of the
        // room just left.
        i.putExtra("extra.social.is.host", frg.privilege.isMaster());
        frg.main.setResult(Activity.RESULT_OK, i);
        frg.main.finish();
    }
}

/*
 * Receives the picker broadcast that ContactPickerActivity registers for. When the action matches,
 * it posts a RoomUpdateRunnable to the activity's UI thread, which refreshes the chat page.
 */
package kr.co.rensafen.ui.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.EventNames;

class RoomUpdateReceiver extends BroadcastReceiver {
    final ContactPickerActivity activity;

    RoomUpdateReceiver(ContactPickerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context arg0, Intent arg1) {
        if (arg1.getAction().equals(EventNames.uiControlPicker))
            activity.runOnUiThread(new RoomUpdateRunnable(this));
    }
}

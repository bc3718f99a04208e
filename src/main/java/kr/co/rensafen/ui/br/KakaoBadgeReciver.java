/*
 * Ignores the intent entirely and, on any broadcast it gets, pushes the current total unread count
 * to the launcher through DataContainer.
 */
package kr.co.rensafen.ui.br;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.ui.DataContainer;

public class KakaoBadgeReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DataContainer.sendUnreadCountToLauncher();
    }
}

/*
 * Coalesces bursts of contact-change broadcasts into one hidden-list refresh: the first broadcast
 * starts a waiting thread, and each later one restarts that thread's quiet period.
 */
package kr.co.rensafen.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.EventNames;

class EditHiddenFriendsReceiver extends BroadcastReceiver {

    final EditHiddenFriendsActivity activity;

    /**
     * -1 when no refresh thread exists. Otherwise it counts the seconds waited since the last
     * change, and the thread restores it to -1 after refreshing.
     */
    int waitCount = -1;

    EditHiddenFriendsReceiver(final EditHiddenFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(EventNames.contactChangeData) == true) {
            if (this.waitCount == -1) {
                this.waitCount = 0;
                Thread t = new Thread(new EditHiddenFriendsRefreshRunnable(this));
                t.start();
            } else {
                // Resetting the count gives the running thread two more full seconds before it
                // refreshes.
                this.waitCount = 0; // reload 된 시간부터 2초간 다른 데이터가 발생하는지 체크한다.
            }
        }
    }

}

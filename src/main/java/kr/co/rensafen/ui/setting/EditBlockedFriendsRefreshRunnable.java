/*
 * Waits until two seconds pass with no new contact change, refreshes the blocked list if the
 * adapter exists, and then marks the receiver idle.
 */
package kr.co.rensafen.ui.setting;

import java.util.LinkedList;

import kr.co.rensafen.ui.data.DataContact;

class EditBlockedFriendsRefreshRunnable implements Runnable {

    final EditBlockedFriendsReceiver receiver;

    EditBlockedFriendsRefreshRunnable(final EditBlockedFriendsReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Sleeps in one-second steps, which a broadcast can reset; for example, a change at 1.5 s
        // sets the count to 0, so the loop ends near 3 s.
        while (this.receiver.waitCount < 2) {
            try {
                Thread.sleep(1000);
                this.receiver.waitCount++;
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt ends the wait early and the refresh happens at once.
                break;
            }
        }
        if (this.receiver.activity.adapter != null) {
            if (this.receiver.activity.blockedContacts == null) {
                this.receiver.activity.blockedContacts = new LinkedList<DataContact>();
            }
            this.receiver.activity.refreshList();
        }

        // Back to -1, so the next broadcast starts a new thread.
        this.receiver.waitCount = -1;
    }

}

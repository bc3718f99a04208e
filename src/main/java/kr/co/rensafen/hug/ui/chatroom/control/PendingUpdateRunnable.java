/*
 * Runs on the UI thread once per timer tick. It performs each action the handler flagged (sending
 * the read mark for the last sender number, rebinding the visible rows) and clears that flag
 * afterwards, so many requests between ticks become one action.
 */
package kr.co.rensafen.hug.ui.chatroom.control;

class PendingUpdateRunnable implements Runnable {
    final ChatRoomMessageHandler.UpdateTimerTask timerTask;

    PendingUpdateRunnable(ChatRoomMessageHandler.UpdateTimerTask updateTimerTask) {
        timerTask = updateTimerTask;
    }

    public void run() {
        if (timerTask.outer.pendingBind) {
            timerTask.outer.saveLastSeen(timerTask.outer.phoneNumber);
            timerTask.outer.pendingBind = false;
        }
        if (timerTask.outer.pendingRefresh) {
            timerTask.outer.refreshVisibleMessages();
            timerTask.outer.pendingRefresh = false;
        }
    }
}

/*
 * Refreshes the parent poll task activity's anybody status, then shows its network error, in that
 * order.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

class ChatRoomDelayedRefreshTask implements Runnable {
    final ChatRoomHugActivity.AnybodyPollTask parent;
    ChatRoomDelayedRefreshTask(ChatRoomHugActivity.AnybodyPollTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.updateAnybodyStatus();
        parent.activity.showNetworkError();
    }
}

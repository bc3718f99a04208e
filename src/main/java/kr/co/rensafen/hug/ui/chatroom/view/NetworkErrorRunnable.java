/*
 * Shows the activity's network error each time it runs.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

class NetworkErrorRunnable implements Runnable {
    final ChatRoomHugActivity activity;

    NetworkErrorRunnable(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showNetworkError();
    }
}

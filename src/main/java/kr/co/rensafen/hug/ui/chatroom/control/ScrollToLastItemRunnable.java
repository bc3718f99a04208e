/*
 * Posted 50 ms after a new message without a sender while the user is far from the bottom. It
 * selects the last row, or does nothing if listView is null.
 */
package kr.co.rensafen.hug.ui.chatroom.control;

class ScrollToLastItemRunnable implements Runnable {
    final ChatRoomMessageHandler outer;

    ScrollToLastItemRunnable(ChatRoomMessageHandler chatRoomMessageHandler) {
        outer = chatRoomMessageHandler;
    }

    public void run() {
        if (outer.listView != null) {
            outer.listView.setSelection(outer.listView.getCount() - 1);
        }
    }
}

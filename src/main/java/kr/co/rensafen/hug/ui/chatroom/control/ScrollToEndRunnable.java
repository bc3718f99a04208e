/*
 * Posted 50 ms after a new message with a sender when the list is near the bottom. It selects the
 * last row, or does nothing if listView is null.
 */
package kr.co.rensafen.hug.ui.chatroom.control;

class ScrollToEndRunnable implements Runnable {
    final ChatRoomMessageHandler outer;

    ScrollToEndRunnable(ChatRoomMessageHandler chatRoomMessageHandler) {
        outer = chatRoomMessageHandler;
    }

    @Override
    public void run() {
        if (outer.listView != null) {
            outer.listView.setSelection(outer.listView.getCount() - 1);
        }
    }
}

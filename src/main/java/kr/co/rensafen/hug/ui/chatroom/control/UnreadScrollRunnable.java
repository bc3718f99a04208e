/*
 * Runs 150 ms after scrollToUnread. When the list and adapter exist and an unread position above 0
 * is set, it notifies the adapter, takes focus from touch and selects that row. It then resets
 * unReadPosition to -1 either way, so the jump does not repeat.
 */
package kr.co.rensafen.hug.ui.chatroom.control;

class UnreadScrollRunnable implements Runnable {
    final ChatRoomMessageHandler outer;

    UnreadScrollRunnable(ChatRoomMessageHandler chatRoomMessageHandler) {
        outer = chatRoomMessageHandler;
    }


    public void run() {
        if (outer.listView != null && outer.adapter != null) {
            if (outer.unReadPosition > 0) {
                outer.adapter.notifyDataSetChanged();
                outer.listView.requestFocusFromTouch();
                outer.listView.setSelection(outer.unReadPosition);
            }
            outer.unReadPosition = -1;
        }
    }
}

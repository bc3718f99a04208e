/*
 * Closes the activity's sliding drawer through setOpen(false) each time this Runnable runs.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

class ChatRoomDrawerCloseTask implements Runnable {
    final ChatRoomHugActivity activity;

    ChatRoomDrawerCloseTask(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.slidingDrawer.setOpen(false);
    }
}

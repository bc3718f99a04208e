package kr.co.rensafen.hug.ui.chatroom.view;

/**
 * Opens the hug drawer; posted by setDrawerMode so that it runs after the keyboard was hidden.
 */
class OpenDrawerRunnable implements Runnable {

    final ChatRoomHugActivity activity;

    OpenDrawerRunnable(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.slidingDrawer.setOpen(true);
    }
}

package kr.co.rensafen.hug.ui.chatroom.view;

import kr.co.rensafen.hug.ui.HugDrawerManager;

/**
 * Deferred setDrawerMode call that uses the mode captured at construction and always passes false.
 */
class DrawerModeTask implements Runnable {
    final ChatRoomHugActivity activity;
    private final HugDrawerManager.Mode mode;
    DrawerModeTask(ChatRoomHugActivity activity, HugDrawerManager.Mode mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        activity.setDrawerMode(mode, false);
    }
}

package kr.co.rensafen.hug.ui.chatroom.view;

import kr.co.rensafen.hug.ui.chatroom.control.click.VoipCallStarter;

/**
 * Each time it runs, starts a new VoipCallStarter for the activity's message list controller,
 * passing null as the second argument.
 */
class DeferredLoadRunnable implements Runnable {
    final ChatRoomHugActivity activity;

    DeferredLoadRunnable(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new VoipCallStarter(activity.messageListController, null).start();
    }
}

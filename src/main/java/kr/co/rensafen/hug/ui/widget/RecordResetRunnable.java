/*
 * Resets the equalizer to zero amplitude, then calls toggleSlidingDrawer with false on the active
 * ChatRoomHugActivity; when no activity is active, only the equalizer is reset.
 */
package kr.co.rensafen.hug.ui.widget;

import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;

/**
 * The Class RecordResetRunnable.
 */
class RecordResetRunnable implements Runnable {

    /**
     * {@link SourcePannelRecord}
     */
    final SourcePannelRecord recordPannel;

    /**
     * {@link RecordResetRunnable}
     *
     * @param {@link SourcePannelRecord}
     */
    RecordResetRunnable(SourcePannelRecord recordPannel) {
        this.recordPannel = recordPannel;
    }

    @Override
    public void run() {
        recordPannel.equalizerView.setAmplitude(0.0);
        ChatRoomHugActivity activity = ChatRoomHugActivity.getActiveInstance();
        if (activity != null) {
            activity.toggleSlidingDrawer(false);
        }
    }
}

package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.social.controller.SocialUploadManager;

class ActionConfirmClickListener implements View.OnClickListener {
    final SocialMain owner;
    private final long roomId;
    private final boolean leaveRoom;
    private final boolean addFriend;
    private final boolean openChat;
    private final kr.co.rensafen.library.TictocDialog dialog;

    /**
     * Argument order is leaveRoom, room id, addFriend, then openChat.
     */
    ActionConfirmClickListener(SocialMain outer, boolean b1, long lId, boolean b2, boolean b3,
                                kr.co.rensafen.library.TictocDialog d) {
        owner = outer;
        leaveRoom = b1;
        roomId = lId;
        addFriend = b2;
        openChat = b3;
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        // Only the first true flag acts. openChat retries only if a download job exists for the
        // owner's thread id.
        if (leaveRoom) {
            SocialUploadManager.getInstance().retryUnit(roomId);
        } else if (addFriend) {
            SocialUploadManager.getInstance().cancelUnit(Long.valueOf(roomId));
        } else if (openChat && ThreadDownloadManager.getDownloadJob(owner.threadRecvId) != null) {
            ThreadDownloadManager.getDownloadJob(owner.threadRecvId).retry();
        }
        // Intent flags are reset with true and the dialog is closed, whichever branch ran.
        owner.resetIntentFlags(true);
        dialog.dismiss();
    }
}

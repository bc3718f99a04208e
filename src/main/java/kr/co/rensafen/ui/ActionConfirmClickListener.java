/*
 * Click handler for a SocialMain dialog's confirm button. One of three flags chosen at
 * construction picks the follow-up action, then the owner's intent flags are reset and the dialog
 * is closed.
 */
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

    ActionConfirmClickListener(SocialMain owner, boolean leaveRoom, long roomId, boolean addFriend, boolean openChat,
                                kr.co.rensafen.library.TictocDialog dialog) {
        this.owner = owner;
        this.leaveRoom = leaveRoom;
        this.roomId = roomId;
        this.addFriend = addFriend;
        this.openChat = openChat;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The flags are checked in order: leaveRoom first, then addFriend, then openChat. Only the
        // first true one acts, and with all three false only the reset and dismiss run.
        if (leaveRoom) {
            SocialUploadManager.getInstance().retryUnit(roomId);
        } else if (addFriend) {
            SocialUploadManager.getInstance().cancelUnit(roomId);
        } else if (openChat && ThreadDownloadManager.getDownloadJob(owner.threadRecvId) != null) {
            ThreadDownloadManager.getDownloadJob(owner.threadRecvId).retry();
        }
        // This runs on every click, whichever branch was taken. It passes true, while
        // CancelClickListener2 passes false.
        owner.resetIntentFlags(true);
        dialog.dismiss();
    }
}

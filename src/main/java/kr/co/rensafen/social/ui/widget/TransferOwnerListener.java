/*
 * Acts on the transfer-host dialog: retCode 1 opens the host-transfer screen for this room with
 * the current privilege, 2 only closes the dialog, and other codes are ignored.
 */
package kr.co.rensafen.social.ui.widget;

import android.content.Intent;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.SocialTransferActivity;

class TransferOwnerListener implements ResultCallback {
    final RoomSettingFragment frg;

    TransferOwnerListener(RoomSettingFragment frg) {
        this.frg = frg;
    }

    @Override
    public void onResult(int retCode, Object result, Object extra) {
        switch (retCode) {
            case 1:
                Intent intent = new Intent(frg.main, SocialTransferActivity.class);
                intent.putExtra("extra.social.privilge", frg.privilege);
                intent.putExtra("extra.social.id", frg.roomId);
                // Request code 1 means an OK return resets loading in
                // RoomSettingFragment.onActivityResult.
                frg.startActivityAnimated(intent, 1, true);
                // Runs after the screen has started, so the dialog closes as the transfer screen
                // opens.
                frg.removeSocialDialog();
                break;

            case 2:
                frg.removeSocialDialog();
                break;

            default:
                break;
        }
    }
}

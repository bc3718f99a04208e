/*
 * Confirms a pending upload cancellation by cancelling the unit keyed by the activity's stored
 * time and then closing the dialog.
 */
package kr.co.rensafen.social.controller;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

/**
 * 포스트 업로드를 취소한다. <br/>
 */

class ConfirmDeleteListener implements View.OnClickListener {

    final PostSendListActivity activity;
    private final MessageDialog dialog;

    ConfirmDeleteListener(PostSendListActivity activity, MessageDialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
    }

    public void onClick(View v) {
        // activity.time holds the key that was stored when cancel was pressed on an item with
        // status 0.
        SocialUploadManager.getInstance().cancelUnit(activity.time);
        dialog.dismiss();
    }
}

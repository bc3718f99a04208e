/*
 * Closes the given dialog on click and does nothing else.
 */
package kr.co.rensafen.social.controller;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

/**
 * 현재 다이얼로그를 종료한다. <br/>
 */

class DismissDialogListener implements View.OnClickListener {

    final PostSendListActivity activity;
    private final MessageDialog dialog;

    DismissDialogListener(PostSendListActivity activity, MessageDialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
    }

    public void onClick(View v) {
        // The clicked view is ignored, so any button can share this listener.
        dialog.dismiss();
    }
}

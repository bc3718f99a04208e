package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

/**
 * Only closes the dialog; the activity stays open and its result is left as it is.
 */
class DismissClickListener implements View.OnClickListener {
    private final MessageDialog dialog;
    final ImageEditActivity activity;

    DismissClickListener(ImageEditActivity activity2, MessageDialog dialog2) {
        this.activity = activity2;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}

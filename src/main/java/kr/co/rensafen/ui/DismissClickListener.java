/*
 * Click listener that only dismisses the given dialog; the activity is kept but never used.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DismissClickListener implements View.OnClickListener {
    private final MessageDialog dialog;
    final ImageEditActivity activity;

    DismissClickListener(ImageEditActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}

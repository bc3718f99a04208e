/*
 * Dialog cancel listener that finishes the ImageEditActivity whenever the dialog is cancelled.
 */
package kr.co.rensafen.ui;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener {
    final ImageEditActivity activity;

    CancelFinishListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}

/*
 * Click listener that dismisses the given dialog, then sets RESULT_CANCELED and finishes the
 * ImageEditActivity.
 */
package kr.co.rensafen.ui;

import android.app.Activity;
import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DismissCancelClickListener implements View.OnClickListener {
    private final MessageDialog dialog;
    final ImageEditActivity activity;

    DismissCancelClickListener(ImageEditActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // The result is set before finish so the caller receives the cancellation.
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}

/*
 * Handles a click on a message dialog's button: the file box activity publishes its selection and
 * finishes, and then the dialog is dismissed.
 */
package kr.co.rensafen.ui.filebox;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class FileBoxDismissListener implements View.OnClickListener {
    private final MessageDialog dialog;
    final TictocBoxActivity activity;

    FileBoxDismissListener(TictocBoxActivity activity, MessageDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.publishSelection();
        activity.finish();
        dialog.dismiss();
    }
}

/*
 * Click listener that only dismisses the dialog passed to it; this path starts no download and
 * changes no preference.
 */
package kr.co.rensafen.ui.filebox;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class NetAlertCancelClickListener implements View.OnClickListener {
    final FileBoxActions owner;
    private final MessageDialog dialog;

    NetAlertCancelClickListener(FileBoxActions owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

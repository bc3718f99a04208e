/*
 * Click handler for a MessageDialog button: the click closes the dialog given at construction, not
 * one looked up from the clicked view.
 */
package kr.co.rensafen.library.map;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DismissClickListener implements View.OnClickListener {
    final Map map;

    private final MessageDialog dialog;

    DismissClickListener(Map map, MessageDialog dialog) {
        this.map = map;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}

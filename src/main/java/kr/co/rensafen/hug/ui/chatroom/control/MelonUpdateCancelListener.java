/*
 * Negative-button listener for the update dialog; a click does nothing beyond the dialog's usual
 * dismissal.
 */
package kr.co.rensafen.hug.ui.chatroom.control;

import android.content.DialogInterface;

class MelonUpdateCancelListener implements DialogInterface.OnClickListener {
    final MelonUpdateDialogHelper outer;

    MelonUpdateCancelListener(MelonUpdateDialogHelper melonUpdateDialogHelper) {
        this.outer = melonUpdateDialogHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

/*
 * Resizes and centers the update dialog's message text once the dialog appears on screen.
 */
package kr.co.rensafen.hug.ui.chatroom.control;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

class MelonUpdateShowListener implements DialogInterface.OnShowListener {
    final MelonUpdateDialogHelper outer;

    MelonUpdateShowListener(MelonUpdateDialogHelper melonUpdateDialogHelper) {
        this.outer = melonUpdateDialogHelper;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Reads the dialog from the helper's field rather than from the argument. Fitting needs
        // the TextFitter from controller flag 0x200.
        TextView textView = (TextView) this.outer.dialog.findViewById(android.R.id.message);
        textView.setTextSize(this.outer.controller.getTextFitter().fitTextSize(textView, textView.getWidth()));
        // Centers the message both ways.
        textView.setGravity(Gravity.CENTER);
    }
}

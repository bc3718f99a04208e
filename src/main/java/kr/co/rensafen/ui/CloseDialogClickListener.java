package kr.co.rensafen.ui;

import android.view.View;

/**
 * A click listener whose only effect is to dismiss the given message dialog.
 */
class CloseDialogClickListener implements View.OnClickListener {
    final SocialMain owner;
    private final kr.co.rensafen.library.MessageDialog dialog;

    CloseDialogClickListener(SocialMain outer, kr.co.rensafen.library.MessageDialog d) {
        owner = outer;
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

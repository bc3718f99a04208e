/*
 * Cancel button handler for a SocialMain dialog: it resets the owner's intent flags with false,
 * where the confirm path passes true, then dismisses the dialog.
 */
package kr.co.rensafen.ui;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
    final SocialMain owner;
    private final kr.co.rensafen.library.TictocDialog dialog;

    CancelClickListener2(SocialMain owner, kr.co.rensafen.library.TictocDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.resetIntentFlags(false);
        dialog.dismiss();
    }
}

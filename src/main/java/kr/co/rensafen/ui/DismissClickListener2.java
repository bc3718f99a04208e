/*
 * Click handler that dismisses the given MessageDialog and does nothing else with its SocialMain
 * owner.
 */
package kr.co.rensafen.ui;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
    final SocialMain owner;
    private final kr.co.rensafen.library.MessageDialog dialog;

    DismissClickListener2(SocialMain owner, kr.co.rensafen.library.MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

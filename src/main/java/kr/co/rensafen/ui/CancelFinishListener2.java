/*
 * Dialog cancel listener that finishes the whole SocialMain screen, but only when the owner's
 * current tab is 2. On any other tab, cancelling just closes the dialog.
 */
package kr.co.rensafen.ui;

import android.content.DialogInterface;

class CancelFinishListener2 implements DialogInterface.OnCancelListener {
    final SocialMain owner;

    CancelFinishListener2(SocialMain owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (owner.currentTab == 2) {
            owner.finish();
        }
    }
}

/*
 * Click listener that only dismisses the given membership dialog; the InstallActivity reference is
 * held but not used.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MembershipDialog;

class InstallDismissFinishListener implements View.OnClickListener {
    private final MembershipDialog dialog;
    final InstallActivity activity;

    InstallDismissFinishListener(InstallActivity activity, MembershipDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}

package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MembershipDialog;

class InstallRetryDismissListener implements View.OnClickListener {
    private final MembershipDialog dialog;
    final InstallActivity activity;

    InstallRetryDismissListener(InstallActivity activity, MembershipDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The MDN request step is shown before the dialog closes, so it is ready underneath.
        this.activity.showStep(InstallActivity.VIEW_JOIN_MDN_REQUEST);
        this.dialog.dismiss();
    }
}

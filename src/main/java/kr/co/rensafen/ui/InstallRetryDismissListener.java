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
        // Step 1001 is shown before the dialog closes, so the new step is ready underneath.
        this.activity.showStep(1001);
        this.dialog.dismiss();
    }
}

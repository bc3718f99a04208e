/*
 * Closes the logging confirmation dialog without changing the logging setting. The dialog is fixed
 * at construction, so the clicked view is not consulted.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DebugLoggingCancelClickListener implements View.OnClickListener {

    final DebugLoggingActivity activity;

    private final MessageDialog dialog;

    DebugLoggingCancelClickListener(final DebugLoggingActivity activity, final MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }

}

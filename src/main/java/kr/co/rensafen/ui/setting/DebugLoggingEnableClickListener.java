/*
 * Confirms turning on debug logging: it marks the enable image as selected, switches logging on
 * through Common, and closes the dialog it was built with.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.Common;
import kr.co.rensafen.library.MessageDialog;

class DebugLoggingEnableClickListener implements View.OnClickListener {

    final DebugLoggingActivity activity;

    private final MessageDialog dialog;

    DebugLoggingEnableClickListener(final DebugLoggingActivity activity, final MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The selected state on the image is how the screen shows that logging is now on.
        this.activity.enableLogImage.setSelected(true);
        Common.setLogEnabled(true);
        this.dialog.dismiss();
    }

}

/*
 * Closes the Dialog held in the clicked view's tag. A view whose tag is null or is not a Dialog
 * makes this click throw.
 */
package kr.co.rensafen.ui.setting;

import android.app.Dialog;
import android.view.View;

class ClickToChatDialogDismissListener implements View.OnClickListener {

    final ClickToChatSettingActivity activity;

    ClickToChatDialogDismissListener(final ClickToChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((Dialog) v.getTag()).dismiss();
    }

}

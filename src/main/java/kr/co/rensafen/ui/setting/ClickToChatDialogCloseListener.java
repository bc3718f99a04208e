/*
 * Dismisses the Dialog stored as the clicked view's tag, so the button must have been given that
 * Dialog through setTag before it is clicked.
 */
package kr.co.rensafen.ui.setting;

import android.app.Dialog;
import android.view.View;

class ClickToChatDialogCloseListener implements View.OnClickListener {

    final ClickToChatSettingActivity activity;

    ClickToChatDialogCloseListener(final ClickToChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((Dialog) v.getTag()).dismiss();
    }

}

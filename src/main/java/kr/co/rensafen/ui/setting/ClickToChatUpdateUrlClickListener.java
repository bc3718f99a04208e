/*
 * Starts a ClickToChatTask of type UPDATE_URL, then dismisses the dialog held in the clicked
 * view's tag.
 */
package kr.co.rensafen.ui.setting;

import android.app.Dialog;
import android.view.View;

class ClickToChatUpdateUrlClickListener implements View.OnClickListener {

    final ClickToChatSettingActivity activity;

    ClickToChatUpdateUrlClickListener(final ClickToChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The qualified new binds the inner task to this activity instance.
        this.activity.new ClickToChatTask(ClickToChatSettingActivity.InfoType.UPDATE_URL).execute();
        ((Dialog) v.getTag()).dismiss();
    }

}

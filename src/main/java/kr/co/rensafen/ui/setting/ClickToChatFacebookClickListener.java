/*
 * Opens the Facebook account screen for a result, then closes the dialog whose button was clicked,
 * which is read from that view's tag.
 */
package kr.co.rensafen.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import kr.co.rensafen.ui.account.AccountFaceBookActivity;

class ClickToChatFacebookClickListener implements View.OnClickListener {

    final ClickToChatSettingActivity activity;

    ClickToChatFacebookClickListener(final ClickToChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, AccountFaceBookActivity.class);
        // Request code 2 identifies this screen's result when it returns to the activity.
        this.activity.startActivityForResultWithAnim(intent, 2, true);
        ((Dialog) v.getTag()).dismiss();
    }

}

/*
 * Click handler that closes the Dialog stored in the clicked view's tag.
 */
package kr.co.rensafen.ui;

import android.app.Dialog;
import android.view.View;

class DialogDismissClick implements View.OnClickListener {

    final ProfileActivity activity;

    DialogDismissClick(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a Dialog; another type throws on the cast, and null throws on dismiss.
        Dialog dialog = (Dialog) v.getTag();
        dialog.dismiss();
    }

}

/*
 * Confirm handler that first closes its MessageDialog and then hands the user list it was built
 * with to SocialMain.startContactPicker for the same owner.
 */
package kr.co.rensafen.ui;

import android.view.View;

import java.util.ArrayList;

class ConfirmClickListener implements View.OnClickListener {
    final SocialMain owner;
    private final kr.co.rensafen.library.MessageDialog dialog;
    private final ArrayList userList;

    ConfirmClickListener(SocialMain owner, kr.co.rensafen.library.MessageDialog dialog, ArrayList userList) {
        this.owner = owner;
        this.dialog = dialog;
        this.userList = userList;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        SocialMain.startContactPicker(owner, userList);
    }
}

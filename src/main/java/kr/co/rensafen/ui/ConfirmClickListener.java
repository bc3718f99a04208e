package kr.co.rensafen.ui;

import android.view.View;

import java.util.ArrayList;

class ConfirmClickListener implements View.OnClickListener {
    final SocialMain owner;
    private final kr.co.rensafen.library.MessageDialog dialog;
    private final ArrayList userList;

    ConfirmClickListener(SocialMain outer, kr.co.rensafen.library.MessageDialog d, ArrayList an) {
        owner = outer;
        dialog = d;
        userList = an;
    }

    @Override
    public void onClick(View view) {
        // Dismisses first, then starts the contact picker with the user list.
        dialog.dismiss();
        SocialMain.startContactPicker(owner, userList);
    }
}

/*
 * Calls blockContact for the contact bound to the clicked row. Its exceptions are printed and
 * dropped, while a failure in getContactForView is not caught here.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.ui.data.DataContact;

class EditHiddenFriendsRemoveClickListener implements View.OnClickListener {

    final EditHiddenFriendsActivity activity;

    EditHiddenFriendsRemoveClickListener(final EditHiddenFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DataContact user = this.activity.getContactForView(v);

        try {
            this.activity.blockContact(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

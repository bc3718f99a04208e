/*
 * Unhides the contact bound to the clicked row. Exceptions from unhideContact are printed and
 * dropped, but getContactForView sits outside the try and can still throw.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.ui.data.DataContact;

class EditHiddenFriendsUnhideClickListener implements View.OnClickListener {

    final EditHiddenFriendsActivity activity;

    EditHiddenFriendsUnhideClickListener(final EditHiddenFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DataContact contact = this.activity.getContactForView(v);

        try {
            this.activity.unhideContact(contact);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Unblocks the contact bound to the clicked row. Exceptions from unblockContact are printed and
 * dropped, but getContactForView runs outside the try, so its failures still reach the caller.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.ui.data.DataContact;

class EditBlockedFriendsUnblockClickListener implements View.OnClickListener {

    final EditBlockedFriendsActivity activity;

    EditBlockedFriendsUnblockClickListener(final EditBlockedFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DataContact user = this.activity.getContactForView(v);

        try {
            this.activity.unblockContact(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

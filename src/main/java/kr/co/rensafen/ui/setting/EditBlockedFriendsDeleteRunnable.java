/*
 * Unblocks each non-null checked contact off the UI thread, clears its checked mark, and drops it
 * from the checked set. It then closes dialog 1 and hands the view refresh to the UI thread.
 */
package kr.co.rensafen.ui.setting;

import java.util.ArrayList;

import kr.co.rensafen.ui.data.DataContact;

class EditBlockedFriendsDeleteRunnable implements Runnable {

    final EditBlockedFriendsActivity activity;

    EditBlockedFriendsDeleteRunnable(final EditBlockedFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Processed contacts are gathered and removed after the loop, because removing them from
        // checkedContacts while iterating it would make a standard java.util collection throw
        // ConcurrentModificationException.
        ArrayList<DataContact> successContact = new ArrayList<DataContact>();
        for (DataContact user : this.activity.checkedContacts) {
            if (user != null) {
                user.setChecked(false);
                this.activity.unblockContact(user);
                successContact.add(user);
            }
        }

        this.activity.checkedContacts.removeAll(successContact);
        try {
            // If dismissing the dialog or posting throws, the UI refresh is skipped and the
            // exception is dropped.
            this.activity.dismissDialog(1);
            this.activity.runOnUiThread(new EditBlockedFriendsDeleteDoneRunnable(this));
        } catch (Exception ignore) {
        }
    }

}

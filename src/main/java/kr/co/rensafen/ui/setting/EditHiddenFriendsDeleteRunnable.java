/*
 * Calls blockContact for each non-null checked contact off the UI thread and unchecks it. It then
 * removes the processed contacts from the checked set, closes dialog 1 and posts a
 * RefreshListRunnable to the UI thread.
 */
package kr.co.rensafen.ui.setting;

import java.util.ArrayList;

import kr.co.rensafen.ui.data.DataContact;

class EditHiddenFriendsDeleteRunnable implements Runnable {

    final EditHiddenFriendsActivity activity;

    EditHiddenFriendsDeleteRunnable(final EditHiddenFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Processed contacts are collected first and removed after the loop, since changing
        // checkedContacts while iterating it would break a standard java.util collection.
        ArrayList<DataContact> successContact = new ArrayList<DataContact>();
        for (DataContact contact : this.activity.checkedContacts) {
            if (contact != null) {
                contact.setChecked(false);
                this.activity.blockContact(contact);
                successContact.add(contact);
            }
        }

        this.activity.checkedContacts.removeAll(successContact);
        successContact.clear();

        // A failure to dismiss or post skips the list refresh, and the exception is dropped.
        try {
            this.activity.dismissDialog(1);
            this.activity.runOnUiThread(new RefreshListRunnable(this));
        } catch (Exception ignore) {
        }
    }

}

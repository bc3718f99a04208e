/*
 * Confirm handler that unblocks the profile's contact, dismisses the MessageDialog held in the
 * view's tag, and closes the profile screen with RESULT_OK and no transition animation.
 */
package kr.co.rensafen.ui;

import android.app.Activity;
import android.view.View;

import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.MessageDialog;

class ProfileActionDeleteClick implements View.OnClickListener {

    final ProfileActivity activity;

    ProfileActionDeleteClick(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ContactStateHelper.unblockContact(this.activity.contact);
        // Here the tag must be a MessageDialog, whereas the block handler casts to a plain Dialog.
        MessageDialog dialog = (MessageDialog) v.getTag();
        dialog.dismiss();
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
        // Zero enter and exit animations after finish close the screen without a transition.
        this.activity.overridePendingTransition(0, 0);
    }

}

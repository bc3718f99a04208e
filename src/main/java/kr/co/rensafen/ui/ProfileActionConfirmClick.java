/*
 * Confirm handler that blocks the profile's contact, closes the confirming Dialog taken from the
 * view's tag, and finishes the profile screen with RESULT_OK.
 */
package kr.co.rensafen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import kr.co.rensafen.library.ContactStateHelper;

class ProfileActionConfirmClick implements View.OnClickListener {
    
    final ProfileActivity activity;
    
    ProfileActionConfirmClick(ProfileActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // The contact is read from the activity field, so it must be set by the time the dialog is
        // confirmed.
        ContactStateHelper.blockContact(this.activity.contact);
        // The tag must be a plain Dialog.
        Dialog dialog = (Dialog)v.getTag();
        dialog.dismiss();
        // The zero transition after finish suppresses the exit animation.
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
        this.activity.overridePendingTransition(0, 0);
    }

}

/*
 * Confirm handler that refreshes the contact, dismisses the Dialog from the view's tag, and
 * finishes the profile screen with RESULT_OK. The result Intent carries the contact's usn, and the
 * same Intent is also installed as the activity's own intent.
 */
package kr.co.rensafen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import kr.co.rensafen.library.ContactStateHelper;

class ProfileDeleteConfirmClick implements View.OnClickListener {

    final ProfileActivity activity;

    ProfileDeleteConfirmClick(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ContactStateHelper.refreshContact(this.activity.contact);
        Dialog dialog = (Dialog) v.getTag();
        dialog.dismiss();
        Intent intent = new Intent();
        // The caller receives the value of contact.getUsn() under the key contactUsn.
        intent.putExtra("contactUsn", this.activity.contact.getUsn());
        // Later getIntent calls on this activity also return this result Intent.
        this.activity.setIntent(intent);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
        // Zero animations close the screen without a transition.
        this.activity.overridePendingTransition(0, 0);
    }

}

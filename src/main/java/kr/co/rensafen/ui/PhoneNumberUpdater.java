/*
 * Runnable that shows the contact's display phone number on the profile activity's contact button,
 * or hides the button.
 */
package kr.co.rensafen.ui;

import android.text.TextUtils;
import android.view.View;

class PhoneNumberUpdater implements Runnable {
    final ProfileStringListener owner;
    private final String phoneNumber;

    PhoneNumberUpdater(ProfileStringListener owner, String number) {
        this.owner = owner;
        phoneNumber = number;
    }

    @Override
    public void run() {
        if (owner.activity.contactButton != null) {
            // The shown text comes from contact.getDisplayPhoneNumber(); the passed-in number only
            // decides visibility. A null or empty number, or a null contact, hides the button, and
            // a null button means nothing happens.
            if (!TextUtils.isEmpty(phoneNumber) && owner.activity.contact != null) {
                String displayNumber = owner.activity.contact.getDisplayPhoneNumber();
                owner.activity.contactButton.setText(displayNumber);
                owner.activity.contactButton.setVisibility(View.VISIBLE);
            } else {
                owner.activity.contactButton.setVisibility(View.GONE);
            }
        }
    }
}

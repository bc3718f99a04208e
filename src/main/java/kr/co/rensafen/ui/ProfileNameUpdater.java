/*
 * Runnable that copies the contact's name into the profile name view.
 */
package kr.co.rensafen.ui;

class ProfileNameUpdater implements Runnable {

    final ProfileActivity activity;

    ProfileNameUpdater(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does nothing until both the view and the contact are set.
        if (this.activity.profileName != null && this.activity.contact != null) {
            this.activity.profileName.setText(this.activity.contact.getName());
        }
    }
}

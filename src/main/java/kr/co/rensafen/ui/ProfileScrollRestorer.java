/*
 * Runnable that scrolls the profile scroll view back to the offset saved in selectionMode.
 */
package kr.co.rensafen.ui;

class ProfileScrollRestorer implements Runnable {

    final ProfileActivity activity;

    ProfileScrollRestorer(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.scrollView != null) {
            // selectionMode is image height minus small-name height, computed by
            // ProfileLayoutUpdater; before that runs, it holds whatever value it was given
            // earlier.
            this.activity.scrollView.scrollTo(0, this.activity.selectionMode);
        }
    }
}

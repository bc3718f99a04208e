package kr.co.rensafen.ui;

import kr.co.rensafen.R;

class ProfileErrorReporter implements Runnable {

    final ProfileDataListener parent;

    ProfileErrorReporter(ProfileDataListener profileDataListener) {
        this.parent = profileDataListener;
    }

    @Override
    public void run() {
        // Cleared here as well, on the UI thread, before the error toast is shown.
        parent.activity.updateSuppressed = false;
        MessageDispatcher.showToast(R.string._st_category_store_dialog_error_message, 0);
    }
}

/*
 * Runs on the UI thread after a privilege load: shows or hides the progress bar, then re-applies
 * the master-only views.
 */
package kr.co.rensafen.social.ui.widget;

class PrivilegeUpdateRunnable implements Runnable {
    final PrivilegeLoadListener privilegeLoadListener;
    private final int status;

    PrivilegeUpdateRunnable(PrivilegeLoadListener privilegeLoadListener, int status) {
        this.privilegeLoadListener = privilegeLoadListener;
        this.status = status;
    }

    @Override
    public void run() {
        // -10000 keeps the progress bar showing; every other status hides it.
        if (status == -10000) {
            privilegeLoadListener.frg.main.showProgressBar();
        } else {
            privilegeLoadListener.frg.main.hideProgress();
        }
        privilegeLoadListener.frg.updateMasterView();
    }
}

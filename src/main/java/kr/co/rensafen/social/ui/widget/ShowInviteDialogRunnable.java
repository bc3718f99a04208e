/*
 * Opens the activity-managed dialog with id 200; the fragment must still be attached when this
 * runs.
 */
package kr.co.rensafen.social.ui.widget;

class ShowInviteDialogRunnable implements Runnable {
    final SocialInviteFragment frg;

    ShowInviteDialogRunnable(SocialInviteFragment frg) {
        this.frg = frg;
    }

    @Override
    public void run() {
        frg.getActivity().showDialog(200);
    }

}

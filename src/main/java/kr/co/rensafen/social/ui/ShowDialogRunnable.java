/*
 * Shows managed dialog 103; unlike the similar dialog runnables here, it does not check
 * isFinishing first.
 */
package kr.co.rensafen.social.ui;

class ShowDialogRunnable implements Runnable {
    final SocialCreateRoomActivity activity;

    ShowDialogRunnable(SocialCreateRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.showDialog(103);
    }
}

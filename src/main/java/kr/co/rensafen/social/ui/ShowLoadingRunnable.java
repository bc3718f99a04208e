/*
 * Shows the loading dialog with id 100, which HideLoadingRunnable removes; it is skipped once the
 * activity is finishing.
 */
package kr.co.rensafen.social.ui;

class ShowLoadingRunnable implements Runnable {
    final SocialCreateRoomActivity activity;

    ShowLoadingRunnable(SocialCreateRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if(!activity.isFinishing())
            activity.showDialog(100);
    }
}

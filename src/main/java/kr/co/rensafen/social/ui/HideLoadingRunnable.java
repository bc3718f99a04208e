/*
 * Removes managed dialog 100, the loading dialog that ShowLoadingRunnable shows, and ignores any
 * exception the removal throws.
 */
package kr.co.rensafen.social.ui;

class HideLoadingRunnable implements Runnable {
    final SocialCreateRoomActivity activity;

    HideLoadingRunnable(SocialCreateRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        try
        {
            activity.removeDialog(100);
        }
        catch(Exception e)
        {
        }
    }
}

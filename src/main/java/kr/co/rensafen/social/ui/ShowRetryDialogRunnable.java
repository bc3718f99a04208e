/*
 * UploadResultCallback posts this for any nonzero result code; it shows dialog 102 unless the
 * owner's activity is finishing.
 */
package kr.co.rensafen.social.ui;

class ShowRetryDialogRunnable implements Runnable {
    final UploadResultCallback owner;

    ShowRetryDialogRunnable(UploadResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if(!owner.activity.isFinishing())
            owner.activity.showDialog(102);
    }
}

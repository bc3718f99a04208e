/*
 * UploadResultCallback posts this for result code 0; it shows dialog 103 unless the owner's
 * activity is finishing.
 */
package kr.co.rensafen.social.ui;

class ShowFailureDialogRunnable implements Runnable {
    final UploadResultCallback owner;

    ShowFailureDialogRunnable(UploadResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if(!owner.activity.isFinishing())
            owner.activity.showDialog(103);
    }
}

/*
 * Click listener for a download confirmation dialog. It passes the held box and its open options
 * to the owner's downloadFileBox, then closes the dialog.
 */
package kr.co.rensafen.ui.filebox;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.data.DataFileBox;

class ConfirmDownloadClickListener implements View.OnClickListener {
    final FileBoxActions owner;

    private final boolean openFlag;
    private final DataFileBox box;
    private final boolean autoOpen;
    private final int showFlag;
    private final MessageDialog dialog;

    ConfirmDownloadClickListener(FileBoxActions owner, DataFileBox box,
            boolean autoOpen, boolean openFlag, int showFlag,
            MessageDialog dialog) {
        this.owner = owner;
        this.box = box;
        this.autoOpen = autoOpen;
        this.openFlag = openFlag;
        this.showFlag = showFlag;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The download call comes first, so the dialog stays up until downloadFileBox returns.
        owner.downloadFileBox(box, autoOpen, openFlag, showFlag);
        dialog.dismiss();
    }

}

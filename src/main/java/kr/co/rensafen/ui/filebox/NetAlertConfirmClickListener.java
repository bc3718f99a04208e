/*
 * Confirm button of the network alert. It stores false under pref.noti.net.alert, starts the
 * download of the held box with its open options, and then dismisses the dialog.
 */
package kr.co.rensafen.ui.filebox;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.data.DataFileBox;

class NetAlertConfirmClickListener implements View.OnClickListener {

    final FileBoxActions owner;

    private final boolean openFlag;
    private final DataFileBox box;
    private final boolean autoOpen;
    private final int showFlag;
    private final MessageDialog dialog;

    NetAlertConfirmClickListener(FileBoxActions owner, DataFileBox box,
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
        // The preference is written before the download call, so it is saved even if
        // downloadFileBox throws.
        PrefManager.getInstance().putBoolean(owner.activity,
                "pref.noti.net.alert", false);
        owner.downloadFileBox(box, autoOpen, openFlag, showFlag);
        dialog.dismiss();
    }

}

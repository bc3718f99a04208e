package kr.co.rensafen.ui.filebox;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;

class ChargeNoticeClickListener implements View.OnClickListener {
    final TictocBoxActivity activity;
    private final MessageDialog dialog;

    ChargeNoticeClickListener(TictocBoxActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Stores false under pref.charge.network.show, then sends the picked files and finishes
        // the activity. The dialog is dismissed last.
        PrefManager.getInstance().putBoolean(activity,
                "pref.charge.network.show", false);
        activity.publishSelection();
        activity.finish();
        dialog.dismiss();
    }
}

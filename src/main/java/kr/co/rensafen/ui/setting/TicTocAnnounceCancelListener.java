/*
 * Finishes the announcement screen when its dialog is cancelled, so backing out of the dialog also
 * leaves the screen.
 */
package kr.co.rensafen.ui.setting;

import android.content.DialogInterface;

class TicTocAnnounceCancelListener implements DialogInterface.OnCancelListener {

    final TicTocAnnounceActivity activity;

    TicTocAnnounceCancelListener(final TicTocAnnounceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }

}

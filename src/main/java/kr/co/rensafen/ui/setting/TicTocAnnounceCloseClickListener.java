/*
 * Finishes the announcement screen on any click, without examining the clicked view.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

class TicTocAnnounceCloseClickListener implements View.OnClickListener {

    final TicTocAnnounceActivity activity;

    TicTocAnnounceCloseClickListener(final TicTocAnnounceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }

}

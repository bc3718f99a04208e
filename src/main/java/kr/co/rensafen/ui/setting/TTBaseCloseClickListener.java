/*
 * Closes the upgrade dialog, opens the homepage through LinkHelper, and then finishes the
 * activity, dismissing the dialog before its window's activity goes away.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

class TTBaseCloseClickListener implements View.OnClickListener {

    final TTBaseActivity activity;

    TTBaseCloseClickListener(final TTBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.upgradeDialog.dismiss();

        LinkHelper.openHomepage(this.activity);
        this.activity.finish(); // 현재 화면을 close 한다.
    }

}

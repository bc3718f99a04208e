/*
 * Dismisses the owning TictocDialog when its positive or negative button is clicked and reports
 * result code 1 or 2; any other view is ignored.
 */
package kr.co.rensafen.social.ui.dialog;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

    final TictocDialog dialog;

    ButtonClickListener(TictocDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v == dialog.positiveButton) {
            dialog.dismiss();
            dialog.notifyResult(1);
        } else if (v == dialog.negativeButton) {
            dialog.dismiss();
            dialog.notifyResult(2);
        }

    }

}

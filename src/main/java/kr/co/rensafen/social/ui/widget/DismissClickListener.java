/*
 * Click handler that closes the TictocDialog it was built with; the view that was clicked does not
 * matter.
 */
package kr.co.rensafen.social.ui.widget;

import android.view.View;

import kr.co.rensafen.social.ui.dialog.TictocDialog;

class DismissClickListener implements View.OnClickListener {
    private final TictocDialog dialog;
    final AlarmListFragment listener;

    DismissClickListener(AlarmListFragment listener, TictocDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

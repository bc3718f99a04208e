package kr.co.rensafen.social.ui.widget;

import android.view.View;

import kr.co.rensafen.social.ui.dialog.TictocDialog;

/**
 * Dismisses the given popup on click.
 */
class DismissClickListener implements View.OnClickListener {
    private final TictocDialog fd;
    final AlarmListFragment listener;

    DismissClickListener(AlarmListFragment listener, TictocDialog fd) {
        this.listener = listener;
        this.fd = fd;
    }

    @Override
    public void onClick(View v) {
        fd.dismiss();
    }
}

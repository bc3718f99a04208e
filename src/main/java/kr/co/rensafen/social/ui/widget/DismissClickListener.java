package kr.co.rensafen.social.ui.widget;

import android.view.View;

import kr.co.rensafen.library.PopupDialog;

/**
 * Dismisses the given popup on click.
 */
class DismissClickListener implements View.OnClickListener {
    private final PopupDialog fd;
    final AlarmListFragment listener;

    DismissClickListener(AlarmListFragment listener, PopupDialog fd) {
        this.listener = listener;
        this.fd = fd;
    }

    @Override
    public void onClick(View v) {
        fd.dismiss();
    }
}

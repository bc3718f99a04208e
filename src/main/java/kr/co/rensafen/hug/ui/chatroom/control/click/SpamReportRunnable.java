/*
 * Shows the result of a spam report on the UI of the owning UnknownFriendMenuHandler. When
 * reported is true, it opens a non-cancelable completion dialog whose confirm button goes to
 * SpamReportConfirmListener, which sends a notice for a group room and then deletes the current
 * room. When reported is false, it shows a network error toast instead.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.app.Activity;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MessageDialog;

class SpamReportRunnable implements Runnable {

    private final boolean reported;

    final UnknownFriendMenuHandler owner;

    SpamReportRunnable(UnknownFriendMenuHandler owner,
                              boolean reported) {
        this.owner = owner;
        this.reported = reported;
    }

    @Override
    public void run() {
        if (reported) {
            MessageDialog dialog = new MessageDialog(owner.roomFragment.getActivity());
            Activity ac = owner.roomFragment.getActivity();
            dialog.setTitle(R.string.report_complete);
            dialog.setMessage(R.string.successfully_submitted_spam_report);
            dialog.setPositiveButton(ac.getString(R.string._confirm), new SpamReportConfirmListener(this, dialog));
            // Not cancelable, so the dialog can only be closed through the confirm button, which
            // leads to the room deletion.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            Toast.makeText(owner.view.getContext(), R.string.network_error_in_chatroom, Toast.LENGTH_SHORT).show();
        }
    }
};

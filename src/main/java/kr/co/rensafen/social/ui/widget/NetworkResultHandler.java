/*
 * Result callback for media transfers in the news fragment. It turns the message into a string and
 * the result into an int, then uses the callback id to choose which download result to signal and
 * what to report through the fragment. For id 99 it instead opens a data-network warning whose two
 * buttons resume the transfer.
 */
package kr.co.rensafen.social.ui.widget;

import android.widget.ProgressBar;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.media.MediaFlowItem;
import kr.co.rensafen.ui.AlarmNotifier;

class NetworkResultHandler implements ResultCallback {

    final SocialNewsFragment outer;

    NetworkResultHandler(SocialNewsFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onResult(int callbackId, Object resultObj, Object resultMsg) {
        // A non-String message becomes the empty string and a non-Integer result becomes 0, so
        // each showMessage call gets a non-null string and a number.
        String str = null;
        if (resultMsg instanceof String) {
            str = (String) resultMsg;
        } else {
            str = "";
        }
        int res = 0;
        if (resultObj instanceof Integer) {
            res = (Integer) resultObj;
        }

        switch (callbackId) {
            case 0:
                AlarmNotifier.getInstance().showDownloadResult(2);
                outer.showMessage(res, str, 0);
                return;
            // Cases 1–3 show only the -1 result.
            case 1:
            case 2:
            case 3:
                AlarmNotifier.getInstance().showDownloadResult(-1);
                outer.showMessage(res, str, -1);
                return;
            // Id 6 forwards its own id to showMessage and signals download result 0. Id 5 reports
            // only through the fragment, and ids 4, 7 and above other than 99 fall to the default
            // and do nothing.
            case 6:
                AlarmNotifier.getInstance().showDownloadResult(0);
                outer.showMessage(res, str, callbackId);
                return;
            case 5:
                outer.showMessage(res, str, 5);
                return;
            case 99:
                // For id 99 the result must be an Object array holding usn, item, progress bar,
                // type and index in that order. resultMsg is passed on unchanged and becomes the
                // listeners' Boolean extra.
                Object[] objects = (Object[]) resultObj;
                final String usn = (String) objects[0];
                final MediaFlowItem item = (MediaFlowItem) objects[1];
                final ProgressBar bar = (ProgressBar) objects[2];
                final int type = ((Integer) objects[3]);
                final int index = ((Integer) objects[4]);
                final MessageDialog dialog = new MessageDialog(outer.getActivity());
                dialog.setMessage(outer.getString(R.string.tictocbox_alert_datanetwork2));
                dialog.setPositiveButton(outer.getString(R.string.do_not_show_again), new NetworkAlertNeverShowListener(this,
                        item, index, usn, bar, type, resultMsg, dialog));
                dialog.setNegativeButton(outer.getString(R.string._confirm), new NetworkAlertConfirmListener(this, item, index,
                        usn, bar, type, resultMsg, dialog));
                dialog.show();
                return;
            default:
                return;
        }
    }
}

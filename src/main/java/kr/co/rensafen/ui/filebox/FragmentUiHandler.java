/*
 * Handler that sets the fragment's progress dialog to each message's arg1, whatever its what code,
 * then passes the message to the base Handler.
 */
package kr.co.rensafen.ui.filebox;

import android.os.Handler;
import android.os.Message;

class FragmentUiHandler extends Handler {
    final TictocBoxFragment fragment;

    FragmentUiHandler(TictocBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.progressDialog.setProgress(msg.arg1);
        super.handleMessage(msg);
    }
}

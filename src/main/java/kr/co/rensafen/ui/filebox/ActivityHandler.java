/*
 * Handles messages sent to the activity's handler on the handler's thread. Code 101 sets the
 * fragment's progress dialog to arg1. Code 102 reloads the activity's files.
 */
package kr.co.rensafen.ui.filebox;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {

    final TictocBoxActivity activity;

    ActivityHandler(TictocBoxActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 101:
            activity.fragment.progressDialog.setProgress(msg.arg1);
            break;

        case 102:
            activity.reloadFiles();
            break;
        }
    }
}

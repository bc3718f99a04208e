/*
 * Runnable that sends a new message with what 102 to the activity's handler. In ActivityHandler,
 * that code calls reloadFiles.
 */
package kr.co.rensafen.ui.filebox;

import android.os.Message;

class DelayedReloadRunnable implements Runnable {

    final TictocBoxActivity activity;
    DelayedReloadRunnable(TictocBoxActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 102;
        activity.handler.sendMessage(message);
    }
}

/*
 * Runs on the UI thread after a media download is cancelled and decides how to react. A transfer
 * body of "-1" hides the progress bar and its parent, sets the item's type to 6 and retries the
 * download by type. Otherwise the item's timestamp is read as a status code and mapped to an alert
 * message. A code that has no mapping shows a toast instead.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;

/**
 * 다운로드 에러 다이얼로그 Runnable
 */
class DownloadErrorDialogRunnable implements Runnable {

    final MediaDownloadCallback callback;
    private final TransferItem message;
    private final ProgressBar progressBar;
    private final View view;

    DownloadErrorDialogRunnable(MediaDownloadCallback callback, TransferItem message, ProgressBar progressBar, View view) {
        this.callback = callback;
        this.message = message;
        this.progressBar = progressBar;
        this.view = view;
    }

    @Override
    public void run() {
        if(message.body.equals("-1")) {
            // INVISIBLE rather than GONE, so the hidden views keep their layout space.
            progressBar.setVisibility(View.INVISIBLE);
            ((ViewGroup)progressBar.getParent()).setVisibility(View.INVISIBLE);
            message.type = 6;
            callback.controller.startDownloadForType(view);
            return;
        }

        int title;
        // The status code travels in the timestamp field. For example, 502 selects
        // video_server_traffic and 701 selects video_server_not_valid, while 404 matches no branch
        // and only shows the file_not_exist_in_server toast.
        int statusCode = (int)message.timestamp;

        if(statusCode == 403 || statusCode == 503 || statusCode == 500) {
            title = R.string.video_server_unable_connect;
        } else if(statusCode == 701 || statusCode == 702) {
            title = R.string.video_server_not_valid;
        } else if(statusCode == 502) {
            title = R.string.video_server_traffic;
        } else if(statusCode == 408) {
            title = R.string.video_server_download_time_out;
        } else {
            MessageDispatcher.showToast(R.string.file_not_exist_in_server, Toast.LENGTH_SHORT);
            return;
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(callback.controller.controller.getActivity());
        alertBuilder.setMessage(title);
        alertBuilder.setNegativeButton(R.string.button_confirm, new DialogNoopClickListener(this));
        // Any exception from show is printed and swallowed, so a failed alert does not propagate
        // out of run.
        try {
            alertBuilder.show();
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}

/*
 * Runnable that finishes a download for the news fragment. It first drops the file name from the
 * shared selection set. Then, only while the fragment is attached and its activity is not
 * finishing, it maps the result code to a toast and reloads the fragment's UI.
 */
package kr.co.rensafen.social.ui.widget;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import kr.co.rensafen.R;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.MessageDispatcher;

class DownloadCompleteRunnable implements Runnable {

    final SocialNewsFragment outer;

    private final String fileName;

    private final int resultCode;

    DownloadCompleteRunnable(SocialNewsFragment fragment, String fileName, int resultCode) {
        this.outer = fragment;
        this.fileName = fileName;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        // This runs before the attachment check, so the entry is cleared even when the UI is
        // already gone.
        SocialDataStore.selectedUsns.remove(fileName);
        if (!outer.isDetached() && outer.isAdded() && !outer.getActivity().isFinishing()) {
            int message = R.string.download_failed;
            // Code 0 also tries to open the downloaded file from the temp directory in a video
            // viewer, or shows a file-not-found toast if it is absent. Codes 5 and 6 only change
            // the toast text, and any other code keeps the failure message.
            if (resultCode == 0) {
                message = R.string.download_success;
                File file = new File(StorageDirectories.getTempDirectory() + fileName);
                if (file.exists()) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.fromFile(file), "video/*");
                    outer.startActivity(intent);
                } else {
                    MessageDispatcher.showToastRes(R.string.file_not_found, Toast.LENGTH_SHORT);
                }
            } else if (resultCode == 5) {
                message = R.string.save_gallery_success;
            } else if (resultCode == 6) {
                message = R.string.club_msg_download_cancel2;
            }
            MessageDispatcher.showToast(message, Toast.LENGTH_LONG);
            outer.reloadUi();
        }
    }
}

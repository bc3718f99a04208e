/*
 * Reports a finished download on the search screen and, on success, opens the file in a video
 * viewer. It removes fileName from SocialDataStore.selectedUsns, picks a message by status, shows
 * it as a long toast and refreshes the adapter if one exists.
 */
package kr.co.rensafen.social.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import kr.co.rensafen.R;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.MessageDispatcher;

class DownloadResultTask implements Runnable {
    private final String fileName;
    private final int status;
    final SocialSearchPostActivity activity;

    DownloadResultTask(SocialSearchPostActivity activity, String fileName, int status) {
        this.activity = activity;
        this.fileName = fileName;
        this.status = status;
    }

    @Override
    public void run() {
        SocialDataStore.selectedUsns.remove(fileName);
        int stringId = R.string.download_failed;
        if (status == 0) {
            stringId = R.string.download_success;
            // The temp directory string is joined to fileName directly, with no separator added.
            // If status is 0 but the file is missing, a file-not-found toast appears before the
            // success toast.
            final File file = new File(StorageDirectories.getTempDirectory() + fileName);
            if (file.exists()) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "video/*");
                activity.startActivity(intent);
            } else {
                MessageDispatcher.showToastRes(R.string.file_not_found, Toast.LENGTH_SHORT);
            }
        } else if (status == 5) {
            stringId = R.string.save_gallery_success;
        } else if (status == 6) {
            stringId = R.string.club_msg_download_cancel2;
        }
        // Statuses 5 and 6 choose their own messages. Any status other than 0, 5 or 6 keeps
        // download_failed.
        MessageDispatcher.showToast(stringId, Toast.LENGTH_LONG);
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}

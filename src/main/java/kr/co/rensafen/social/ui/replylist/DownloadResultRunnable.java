/*
 * Runnable that finishes a download in the reply list. It removes the file name from the shared
 * selected set. Then, unless the activity is finishing, it chooses a toast from the result code,
 * opens a finished video, refreshes the header and, in list mode 2, redraws the adapter.
 */
package kr.co.rensafen.social.ui.replylist;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import kr.co.rensafen.R;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.MessageDispatcher;

/**
 * Checks download result and notifies the result.
 */
class DownloadResultRunnable implements Runnable {
	private final String fileName;
	final SocialReplyListActivity activity;
	private final int resultCode;
	private final int listMode;

	DownloadResultRunnable(final SocialReplyListActivity activity,
			String fileName, int resultCode, int listMode) {
		this.activity = activity;
		this.fileName = fileName;
		this.resultCode = resultCode;
		this.listMode = listMode;
	}

	@Override
	public void run() {
		// The removal happens even when the activity is already finishing.
		SocialDataStore.selectedUsns.remove(fileName);
		if (!activity.isFinishing()) {
			// Any code other than 0, 5 or 6 keeps this failure message.
			int toastTextResId = R.string.download_failed;
			if (resultCode == 0) {
				toastTextResId = R.string.download_success;

				// Play video
				File file = new File(StorageDirectories.getTempDirectory()
						+ fileName);
				// The path is the temp directory string and the file name joined with no separator
				// added between them.
				if (file.exists()) {
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "video/*");
					activity.startActivity(intent);
				} else {
					MessageDispatcher.showToastRes(R.string.file_not_found,
							Toast.LENGTH_SHORT);
				}
			} else if (resultCode == 5) {
				toastTextResId = R.string.save_gallery_success;
			} else if (resultCode == 6) {
				toastTextResId = R.string.club_msg_download_cancel2;
			}

			// For code 0 this toast follows either the started video viewer or the file-not-found
			// toast.
			MessageDispatcher.showToast(toastTextResId, Toast.LENGTH_SHORT);

			activity.refreshHeader();

			// Only list mode 2 redraws the adapter, and only when it exists.
			if (listMode == 2) {
				if (activity.replyAdapter != null)
					activity.replyAdapter.notifyDataSetChanged();
			}
		}
	}

}

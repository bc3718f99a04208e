/*
 * Runnable that shows a long toast asking the user to retry the download; ProfileDownloadListener
 * posts it to the UI thread from its progress callback.
 */
package kr.co.rensafen.ui;

import android.widget.Toast;

import kr.co.rensafen.R;

class DownloadFailedToast implements Runnable {

    final ProfileDownloadListener parent;

    DownloadFailedToast(ProfileDownloadListener profileDownloadListener) {
        this.parent = profileDownloadListener;
    }

    @Override
    public void run() {
        // The context and the string both come from the parent listener's activity.
        Toast.makeText(this.parent.activity.getApplicationContext(), this.parent.activity.getString(R.string.download_failed_please_retry), Toast.LENGTH_LONG).show();
    }
}

/*
 * Runs the file box fragment's download UI on the main thread for the codes sent by
 * DownloadCallback and related senders. Code 1 shows the progress dialog, 2 clears pending
 * downloads, and 3, 4 and 5 drop the failed item and show a toast. Code 6 marks a box as already
 * saved, and 0 stores an updated box. All codes except 0 end by refreshing the file adapter.
 */
package kr.co.rensafen.ui.filebox;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataFileBox;

class TictocBoxUiHandler extends Handler {
    final FrgTictocBox fragment;

    TictocBoxUiHandler(FrgTictocBox fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // An already-shown dialog is swapped for a new one from getProgressDialog, which
            // becomes the adapter's data source before the item's progress bar is taken from it.
            if (fragment.progressDialog.isAdded())
                fragment.adapter.setDataSource(fragment.getProgressDialog());

            TransferItem ti = (TransferItem) msg.obj;
            ti.progressBar = fragment.progressDialog.getProgressBar();
            fragment.showProgressDialog();
            break;

        case 2:
            DebugLog.info("mira.tictocbox.download", "downloaded..");
            // If the dialog cannot be dismissed, the pending set stays as it is. The fragment sets
            // resumeReloadPending to handle the reload later.
            if (!fragment.cancelPendingDownloads(true))
                fragment.resumeReloadPending = true;
            break;

        case 3: {
            TransferItem item = (TransferItem) msg.obj;
            // This must run before the item is removed: dismissProgressDialog acts only while the
            // pending set is not empty, so removing first would keep the dialog open for the last
            // download.
            fragment.dismissProgressDialog();
            FileBoxActions.pendingDownloads.remove(item.title);
            MessageDispatcher.showToast(
                    R.string.file_not_found,
                    Toast.LENGTH_SHORT);
            break;
        }

        case 4: {
            TransferItem item = (TransferItem) msg.obj;
            fragment.dismissProgressDialog();
            FileBoxActions.pendingDownloads.remove(item.title);

            // The cancelled flag, set by cancel, suppresses the error toast after a user cancel.
            if (!fragment.cancelled)
                MessageDispatcher.showToast(
                        R.string.connect_failed_please_retry,
                        Toast.LENGTH_SHORT);
            break;
        }

        case 5: {
            TransferItem item = (TransferItem) msg.obj;
            fragment.dismissProgressDialog();
            FileBoxActions.pendingDownloads.remove(item.title);

            if (!fragment.cancelled)
                MessageDispatcher.showToast(R.string.check_network_please,
                        Toast.LENGTH_SHORT);
            break;
        }

        case 6: {
            DataFileBox box = (DataFileBox) msg.obj;
            // The saved path is the media directory followed by the box's original full file name,
            // for example the media directory plus photo.jpg. The box also stops being marked as
            // downloading.
            box.setSavedFilePath(StorageDirectories.getMediaDirectory()
                    + box.getOriginalFileFullName());

            box.setDownloading(false);
            MessageDispatcher.showToast(R.string.tictocbox_file_exists,
                    Toast.LENGTH_SHORT);
            break;
        }

        case 0:
            // The box comes from DownloadCallback's code-0 message. It is stored through the
            // current connection, and the fragment listener receives the box's extension.
            DataFileBox box = (DataFileBox) msg.obj;
            DebugLog.info("mira.tictocbox.ui", "ui refresh,.");
            SessionManager.getConnection().updateFileBox(box);
            fragment.listener.onDeleted(box.getExt());
            // Returning here skips the adapter refresh below, which every other handled code, and
            // any unknown one, reaches.
            return;
        }

        fragment.fileAdapter.notifyDataSetChanged();
    }
}

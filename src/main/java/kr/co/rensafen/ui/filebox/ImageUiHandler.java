/*
 * Runs the image fragment's download UI on the main thread for the codes sent by DownloadCallback.
 * Code 1 shows the progress dialog, 2 clears pending downloads, and 3, 4 and 5 drop the failed
 * item and show a toast. Code 6 reports an existing file, and 0 saves an updated box. Every case
 * refreshes the grid except 0.
 */
package kr.co.rensafen.ui.filebox;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataFileBox;

class ImageUiHandler extends Handler {
    final FrgTicTocBoxImage fragment;

    ImageUiHandler(FrgTicTocBoxImage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // If the current dialog is already showing, getProgressDialog swaps in a new one,
            // which becomes the adapter's data source. The item's progress bar then points at that
            // dialog.
            if (fragment.progressDialog.isAdded())
                fragment.adapter.setDataSource(fragment.getProgressDialog());

            TransferItem item = (TransferItem) msg.obj;
            item.progressBar = fragment.progressDialog.getProgressBar();
            fragment.showProgressDialog();
            fragment.gridAdapter.notifyDataSetChanged();
            break;

        case 2:
            // Completion dismisses the dialog and clears the whole pending set, not just this
            // item's entry.
            fragment.cancelPendingDownloads(true);
            fragment.gridAdapter.notifyDataSetChanged();
            break;

        case 3: {
            TransferItem ti = (TransferItem) msg.obj;
            // dismissProgressDialog acts only while the pending set is not empty, so it must run
            // before the item is removed. Otherwise the last failing download would leave the
            // dialog open.
            fragment.dismissProgressDialog();
            FileBoxActions.pendingDownloads.remove(ti.title);
            MessageDispatcher.showToast(
                    R.string.file_not_found, Toast.LENGTH_SHORT);
            fragment.gridAdapter.notifyDataSetChanged();
            return;
        }

        case 4: {
            TransferItem ti = (TransferItem) msg.obj;
            fragment.dismissProgressDialog();
            FileBoxActions.pendingDownloads.remove(ti.title);

            // After a user cancel the fragment's cancelled flag is set, so the error toast is
            // skipped.
            if (!fragment.cancelled)
                MessageDispatcher.showToast(
                        R.string.connect_failed_please_retry,
                        Toast.LENGTH_SHORT);
            fragment.gridAdapter.notifyDataSetChanged();
            return;
        }

        case 5: {
            TransferItem ti = (TransferItem) msg.obj;
            fragment.dismissProgressDialog();
            FileBoxActions.pendingDownloads.remove(ti.title);
            fragment.gridAdapter.notifyDataSetChanged();

            if (!fragment.cancelled)
                MessageDispatcher.showToast(R.string.check_network_please,
                        Toast.LENGTH_SHORT);
            return;
        }

        case 6: {
            fragment.gridAdapter.notifyDataSetChanged();
            MessageDispatcher.showToast(R.string.tictocbox_file_exists,
                    Toast.LENGTH_SHORT);
            return;
        }

        case 0:
            // The box comes from DownloadCallback's code-0 message. It is stored through the
            // current connection, and the fragment listener receives the box's extension.
            DataFileBox box = (DataFileBox) msg.obj;
            SessionManager.getConnection().updateFileBox(box);
            fragment.listener.onDeleted(box.getExt());
            return;
        }
    }
}

/*
 * Transfer callback for one file box download. It turns each transfer state into a numbered
 * message for the owner's handler: 1 started, 5 progress, 3 failed, 4 cancelled, 2 completed. On
 * completion it first updates the box, the cache and the transfer's message. It then sends code 2
 * with the item and code 0 with the box. Last, it saves or opens the box depending on the flags.
 */
package kr.co.rensafen.ui.filebox;

import android.os.Message;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.client.datamanager.DataManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataMessage;

class DownloadCallback implements MessageStateCallback {
    final FileBoxActions owner;

    private final boolean openFlag;
    private final DataFileBox box;
    private final boolean autoOpen;
    private final int showFlag;

    /**
     * The parameter order is box, autoOpen, showFlag, openFlag. This differs from the confirm
     * listeners, which take openFlag before showFlag, so check the order at call sites.
     */
    DownloadCallback(FileBoxActions owner, DataFileBox box, boolean autoOpen,
            int showFlag, boolean openFlag) {
        this.owner = owner;
        this.box = box;
        this.autoOpen = autoOpen;
        this.showFlag = showFlag;
        this.openFlag = openFlag;
    }

    @Override
    public void onUpdated(TransferItem item) {
    }

    @Override
    public void onCancelled(TransferItem item) {
        sendMessage(4, item);
    }

    @Override
    public void onProgress(TransferItem item, int progress) {
        // Only the item is sent; the progress value is not put into the message.
        sendMessage(5, item);
    }

    @Override
    public void onFailed(TransferItem item) {
        sendMessage(3, item);
    }

    @Override
    public void onStarted(TransferItem item) {
        sendMessage(1, item);
    }

    @Override
    public void onCompleted(TransferItem item) {
        // The box's server file name leaves the shared pending set before any message goes out.
        // The box is then marked as present, with item.body as its local path, both on the box and
        // in FileBoxCache under the box id.
        FileBoxActions.pendingDownloads.remove(box.getServerFileName());
        box.setExist(true);
        box.setTempOriFilePath(item.body);
        FileBoxCache.setTempFilePath(box.getId(), item.body);
        ControllerDispatcher.submitPair(item.title, item.body);
        sendMessage(2, item);
        // what 0 makes the UI handler store and refresh the box itself
        sendBoxMessage(0);

        // A message attached to the transfer gets content state 4 and is posted through the
        // current connection. If there is no connection, the change is only made on the local
        // object.
        DataMessage message = item.message;
        if (message != null) {
            message.setContentState(4);
            DataManager connection = SessionManager.getConnection();
            if (connection != null)
                connection.postMessage(message);

        }
        // autoOpen takes priority: with autoOpen and openFlag both true, only saveFileBox runs.
        // openFileBox runs only when autoOpen is false and openFlag is true, and it always gets
        // false as its last argument.
        if (autoOpen) {
            owner.saveFileBox(box, showFlag, autoOpen);

        } else if (openFlag) {
            owner.openFileBox(box, showFlag, false);
        }
    }

    /**
     * Each call builds a new Message whose obj is the transfer item; the UI handlers cast it back
     * to TransferItem.
     */
    private void sendMessage(int what, TransferItem item) {
        Message message = new Message();
        message.what = what;
        message.obj = item;
        owner.handler.sendMessage(message);
    }

    /**
     * Here obj is the box itself, which the UI handlers cast to DataFileBox for code 0.
     */
    private void sendBoxMessage(int what) {
        Message message = new Message();
        message.what = what;
        message.obj = box;
        owner.handler.sendMessage(message);
    }
}

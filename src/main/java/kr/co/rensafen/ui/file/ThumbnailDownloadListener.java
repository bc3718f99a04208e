/*
 * Listener for the thumbnail download that ThumbnailTask queues under a "T_" key. Completion and
 * cancellation act only for an item whose title equals the key. A cancelled thumbnail download
 * makes the owner fetch the original file through downloadThumbnail instead. Other events are
 * ignored.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;

class ThumbnailDownloadListener implements MessageStateCallback {

    final ThumbnailTask owner;
    private final String key;

    ThumbnailDownloadListener(ThumbnailTask owner, String key)
    {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onFailed(TransferItem item)
    {
    }

    @Override
    public void onStarted(TransferItem item)
    {
    }

    @Override
    public void onCompleted(TransferItem item)
    {
        // Completion hands the callbacks to ImageLoaderThread.runAll.
        if(item.title.equals(key))
            ImageLoaderThread.runAll(item.callbacks);
    }

    @Override
    public void onCancelled(TransferItem item)
    {
        if(item.title.equals(key))
            owner.downloadThumbnail(key);
    }

    @Override
    public void onProgress(TransferItem item, int progress)
    {
    }

    @Override
    public void onUpdated(TransferItem item)
    {
    }
}

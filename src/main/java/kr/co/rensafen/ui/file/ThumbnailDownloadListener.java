package kr.co.rensafen.ui.file;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;

/**
 * Matches events by title against the "T_" key; other transfers are ignored.
 */
class ThumbnailDownloadListener implements MessageStateCallback {

    final ThumbnailTask owner;
    private final String key;

    ThumbnailDownloadListener(ThumbnailTask owner, String key)
    {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onFailed(TransferItem transferitem)
    {
    }

    @Override
    public void onStarted(TransferItem transferitem)
    {
    }

    @Override
    public void onCompleted(TransferItem transferitem)
    {
        // Completion hands the callbacks to ImageLoaderThread.requestMyUsn.
        if(transferitem.title.equals(key))
            ImageLoaderThread.runAll(transferitem.callbacks);
    }

    @Override
    public void onCancelled(TransferItem transferitem)
    {
        // A cancelled thumbnail download is retried as a download of the original path.
        if(transferitem.title.equals(key))
            owner.downloadThumbnail(key);
    }

    @Override
    public void onProgress(TransferItem transferitem, int i)
    {
    }

    @Override
    public void onUpdated(TransferItem transferitem)
    {
    }
}

package kr.co.rensafen.ui.file;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;

/**
 * Reacts only to completion. A failed or cancelled download leaves the view as it was.
 */
class GalleryDownloadListener implements MessageStateCallback {
    final GalleryThumbnailTask owner;

    GalleryDownloadListener(GalleryThumbnailTask galleryThumbnailTask)
    {
        owner = galleryThumbnailTask;
    }

    @Override
    public void onFailed(TransferItem transferItem)
    {
    }

    @Override
    public void onStarted(TransferItem transferItem)
    {
    }

    @Override
    public void onCompleted(TransferItem transferitem)
    {
        // Hands the callbacks on only while the view still shows this path.
        if(owner.isTagMatching())
            ImageLoaderThread.runAll(transferitem.callbacks);
    }

    @Override
    public void onCancelled(TransferItem transferItem)
    {
    }

    @Override
    public void onProgress(TransferItem transferItem, int i)
    {
    }

    @Override
    public void onUpdated(TransferItem transferItem)
    {
    }
}

/*
 * Download listener for GalleryThumbnailTask that acts only on completion. It runs the item's
 * queued callbacks through ImageLoaderThread.runAll only while the owner's view still carries the
 * owner's path as its tag. Every other transfer event is ignored.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;

class GalleryDownloadListener implements MessageStateCallback {
    final GalleryThumbnailTask owner;

    GalleryDownloadListener(GalleryThumbnailTask owner)
    {
        this.owner = owner;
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
        if(owner.isTagMatching())
            ImageLoaderThread.runAll(item.callbacks);
    }

    @Override
    public void onCancelled(TransferItem item)
    {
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

/*
 * Listener for the original-file download that ThumbnailTask.downloadThumbnail queues. On
 * completion, if the file landed at temp directory + owner.path, it is copied to temp directory +
 * key. The downloaded file is then deleted, and the owner decodes and shows the thumbnail by that
 * key. All other events are ignored.
 */
package kr.co.rensafen.ui.file;

import java.io.File;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;

class ThumbnailFetchListener implements MessageStateCallback {

    final ThumbnailTask owner;
    private final String key;

    ThumbnailFetchListener(ThumbnailTask owner, String key)
    {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onCompleted(TransferItem item)
    {
        File file = new File((new StringBuilder(String.valueOf(StorageDirectories.getTempDirectory()))).append(owner.path).toString());
        if(file.exists())
        {
            FileManager.copyFile((new StringBuilder(String.valueOf(StorageDirectories.getTempDirectory()))).append(owner.path).toString(), (new StringBuilder(String.valueOf(StorageDirectories.getTempDirectory()))).append(key).toString());
            // The copy must finish before the delete, since both work on the same downloaded file.
            file.delete();
            owner.loadDiskThumbnail(key);
        }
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

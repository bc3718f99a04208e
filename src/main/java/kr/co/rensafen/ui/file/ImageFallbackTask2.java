/*
 * Same flow as ImageFallbackTask, but it ends with a message-list request. A cached path triggers
 * the request directly. An uncached one starts a size-96 load by name, and its ImageFallbackJob2
 * caches the bitmap and then makes the request.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.MessageDispatcher;

class ImageFallbackTask2 extends BaseNamedItem
{

    String path;

    public ImageFallbackTask2(String path)
    {
        this.path = path;
    }

    @Override
    public boolean isEnabled()
    {
        ImageFallbackJob2 job = new ImageFallbackJob2(this, null, path, null, null);
        if(!FileManager.getBitmapCache().isLoaded(path))
        {
            FileManager.getBitmapCache().loadImageByName(path, "", job, 96);
            return false;
        } else
        {
            MessageDispatcher.requestMessageList();
            return false;
        }
    }

    @Override
    public void refresh()
    {
    }
}

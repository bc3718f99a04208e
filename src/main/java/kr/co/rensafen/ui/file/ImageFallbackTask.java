/*
 * Makes sure an album image for path is in the bitmap cache before the unread list is requested.
 * If the path is already cached, the list is requested at once. Otherwise a size-96 load starts,
 * and its ImageFallbackJob makes the request afterwards.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.MessageDispatcher;

class ImageFallbackTask extends BaseNamedItem
{

    String path;

    public ImageFallbackTask(String path)
    {
        this.path = path;
    }

    @Override
    public boolean isEnabled()
    {
        ImageFallbackJob job = new ImageFallbackJob(this, null, path, null, null);
        if(!FileManager.getBitmapCache().isLoaded(path))
            FileManager.getBitmapCache().loadImageByName(path, "", job, 96);
        else
            MessageDispatcher.requestUnreadList();
        return false;
    }

    @Override
    public void refresh()
    {
    }
}

/*
 * Shows or reports the size-96 album thumbnail for a path. A cached path is handed at once to the
 * controller if one was given, or else shown at the position in the view. An uncached path starts
 * a load by name whose ThumbnailLoadJob does the same after caching.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class ThumbnailLoadTask2 extends BaseNamedItem
{

    String path;
    int position;
    PositionedImageView view;

    public ThumbnailLoadTask2(String path, PositionedImageView view, int position, ResultCallback controller)
    {
        this.path = path;
        this.view = view;
        this.position = position;
        this.controller = controller;
    }

    @Override
    public boolean isEnabled()
    {
        ThumbnailLoadJob job = new ThumbnailLoadJob(this, view, path, Integer.valueOf(position), Boolean.valueOf(false));
        if(!FileManager.getBitmapCache().isLoaded(path))
        {
            FileManager.getBitmapCache().loadImageByName(path, "", job, 96);
            return false;
        }
        if(controller != null)
        {
            controller.onResult(0, FileManager.getBitmapCache().getThumbnail(path), path);
            return false;
        } else
        {
            MessageDispatcher.showPositionedImage(view, FileManager.getBitmapCache().getThumbnail(path), position, false);
            return false;
        }
    }

    @Override
    public void refresh()
    {
        // Refresh only clears the view reference held by this task.
        view = null;
    }
}

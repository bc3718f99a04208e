/*
 * Loads the first picked path as the cover bitmap, uploads it from that path and saves it. It then
 * caches the image under subPhone and posts MediaUploadDoneRunnable to show it. A null bitmap, or
 * a failed upload or save, shows the photo-failure toast. Progress shown at the start is hidden on
 * the success, null and failure paths.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.ui.file.FileManager;

class MediaUploadTask implements Runnable {
    final SocialCreateRoomActivity activity;
    private final String[] paths;

    MediaUploadTask(SocialCreateRoomActivity activity, String[] paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public void run()
    {
        activity.showProgress();
        // Only paths[0] is read, so the array needs at least one entry.
        activity.coverBitmap = MediaManager.loadBitmapSafe(paths[0]);
        if(activity.coverBitmap != null)
        {
            try
            {
                activity.uploadCover(paths[0]);
                activity.saveCoverImage();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                activity.showPhotoFailToast();
                activity.hideProgress();
                return;
            }
            FileManager.getBitmapCache().loadProfileImage(activity.subPhone, 2);
            activity.runOnUiThread(new MediaUploadDoneRunnable(this));
        }
        else
            activity.showPhotoFailToast();
        activity.hideProgress();
    }
}

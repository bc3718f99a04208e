/*
 * Runs the default-cover path of room creation. It decodes the bundled cover drawable picked by
 * selectedIndex. If that gives a bitmap, it uploads and saves it, records the room's media as type
 * 1 with subPhone and queues uploadTask. If decoding returns null, the room is created with media
 * type 0 and an empty media string through SocialTaskQueue.
 */
package kr.co.rensafen.social.ui;

import android.graphics.BitmapFactory;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.ui.file.FileManager;

class DefaultImageUploadRunnable implements Runnable {
    final SocialCreateRoomActivity activity;

    DefaultImageUploadRunnable(SocialCreateRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // A negative selectedIndex falls back to the first entry of coverResIds.
        if(activity.selectedIndex < 0)
            activity.selectedIndex = 0;
        activity.coverBitmap = BitmapFactory.decodeResource(activity.getResources(), activity.coverResIds.get(activity.selectedIndex).intValue());
        if(activity.coverBitmap != null)
        {
            try {
                // getSubPhone runs before any read of activity.subPhone in the steps below.
                activity.getSubPhone();
                // The media path is the temp directory, where saveCoverImage writes it, followed by "O_" and mediaName.
                activity.uploadCover(String.valueOf(StorageDirectories.getTempDirectory()) + "O_" + activity.subPhone);
                activity.saveCoverImage();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure only the creating flag is cleared. The room media fields stay as they
                // were.
                activity.creating = false;
                return;
            }
            // After a successful save, the bitmap cache loads the image under subPhone, and the
            // room takes subPhone as its media before the upload task is queued.
            FileManager.getBitmapCache().loadProfileImage(activity.subPhone, 2);
            activity.socialRoom.setMediaType(1);
            activity.socialRoom.setMedia(activity.subPhone);
            ThreadDownloadManager.addJob(activity.uploadTask);
        }
        else
        {
            activity.socialRoom.setMediaType(0);
            activity.socialRoom.setMedia("");
            if(activity.socialRoom != null)
                SocialTaskQueue.createRoom(activity.socialRoom, activity.roomListener);
        }
    }
}

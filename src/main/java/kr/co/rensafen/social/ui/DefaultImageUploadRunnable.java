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
        // A negative index falls back to the first built-in image, index 0.
        if(activity.imageIndex < 0)
            activity.imageIndex = 0;
        activity.bitmap = BitmapFactory.decodeResource(activity.getResources(), ((Integer)activity.imageResIds.get(activity.imageIndex)).intValue());
        if(activity.bitmap != null)
        {
            try {
                activity.prepareMediaFile();
                // The media path is the media directory followed by "O_" and mediaName.
                activity.preMediaSetting(String.valueOf(StorageDirectories.getMediaDirectory()) + "O_" + activity.mediaName);
                activity.postMediaSetting();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure only the uploaded flag is cleared. The room media fields stay as they
                // were.
                activity.setImageUploaded(false);
                return;
            }
            FileManager.getBitmapCache().reload(activity.mediaInfo.path, 2);
            // A decoded image sets media type 1 with mediaName. A resource that fails to decode
            // sets type 0 with empty media and then fetches the room.
            activity.room.setMediaType(1);
            activity.room.setMedia(activity.mediaName);
            ThreadDownloadManager.isJobActive(activity.mediaInfo);
        }
        else
        {
            activity.room.setMediaType(0);
            activity.room.setMedia("");
            if(activity.room != null)
                SocialTaskQueue.fetchRoom(activity.room, activity.resultCallback);
        }
    }
}

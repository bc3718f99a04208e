/*
 * Moves a message's media file to its destination on a worker thread and updates the message
 * object. Type 1 is handled as an image: a scaled thumbnail is written, the file is saved, and the
 * name may be forced to jpg. Type 3 is handled as audio and copied. Any other type only drops its
 * source path. The destination file's size is then written back unless skipSizeUpdate is set.
 */
package kr.co.rensafen.client.controller;

import java.io.File;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataMessageMediaAudio;
import kr.co.rensafen.ui.data.DataMessageMediaImage;
import kr.co.rensafen.ui.file.FileManager;
import kr.co.rensafen.ui.setting.ChatRoomSetting;

class MediaFileTask implements Runnable {

    private DataMessageMedia media;
    private String srcPath;
    private String destPath;
    private String thumbPath;
    private int mediaType;
    private boolean skipSizeUpdate;

    MediaFileTask(DataMessageMedia media, String destPath, String thumbPath, boolean skipSizeUpdate) {
        this.media = media;
        this.mediaType = media.getMediaType();
        // The source path is captured now, so later changes to the media object do not alter which
        // file is read.
        this.srcPath = media.getSrcPath();
        this.destPath = destPath;
        this.thumbPath = thumbPath;
        this.skipSizeUpdate = skipSizeUpdate;
    }

    @Override
    public void run() {

        switch (mediaType) {
            case 1:
                try {
                    // The thumbnail is written first; if it throws, the save is skipped and
                    // srcPath stays set.
                    FileManager.saveScaledFile(srcPath, thumbPath, 4);
                    if (ChatJobQueue.saveMediaFile(srcPath, destPath)) {
                        media.setSrcPath(null);
                        String fileName = media.getOriginalFileName();
                        // The rename is skipped when the image quality setting is 200.
                        if (ChatRoomSetting.getImageQuality(SessionManager.getContext()) != 200) {
                            handleExtension(fileName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            case 3:
                try {
                    FileManager.copyFile(srcPath, destPath);
                    media.setSrcPath(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                media.setSrcPath(null);
                break;
        }

        if (!skipSizeUpdate) {
            updateSize();
        }
    }

    private void updateSize() {
        File f = new File(destPath);
        // File.length returns 0 when destPath is missing, so a failed copy records size 0; other
        // media types keep their size.
        int size = (int) f.length();
        switch (mediaType) {
            case 1:
                DataMessageMediaImage image = (DataMessageMediaImage) media;
                image.setSize(size);
                break;
            case 3:
                DataMessageMediaAudio audio = (DataMessageMediaAudio) media;
                audio.setSize(size);
                break;
        }
    }

    // Forces a ".jpg" extension on the original name unless it already is jpg/jpeg.
    private void handleExtension(String fileName) {
        if (fileName == null || fileName.length() <= 0) {
            return;
        }
        // Splits only at the last dot. "photo.png" gives ["photo","png"] and becomes "photo.jpg";
        // "a.b.PNG" becomes "a.b.jpg"; a name without a dot stays unchanged.
        String[] parts = fileName.split("\\.(?=[^\\.]+$)");
        if (parts != null && parts.length > 1) {

            if (!parts[parts.length - 1].equalsIgnoreCase("jpg") && !parts[parts.length - 1].equalsIgnoreCase("jpeg")) {
                media.setOriginalFileName(parts[0] + ".jpg");
            }
        }
    }

}

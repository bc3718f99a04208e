/*
 * Receives transfer state changes for an image or file download started from a chat message, and
 * records each event's state through MessageStateUpdater. On completion, a content type 1 message
 * is saved to the gallery by a GallerySaveTask, which gets the room's image directory, the
 * transfer's title and a file name. A content type 25 message is opened through openPcFile
 * instead. Failure, cancellation and progress events show toasts.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.MessageStateCallback.MessageStateUpdater;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataMessageMediaImage;

/**
 * 이미지 다운로드 완료/실패 시 처리를 담당하는 콜백
 */
class ImageDownloadCallback implements MessageStateCallback {

    final MessageClickHandler controller;
    /**
     * The chat message that started the download. The callback parameters named message are
     * TransferItems and shadow this field, hence the use of this.message.
     */
    private final DataMessage message;
    private final DataMessageMedia media;

    ImageDownloadCallback(MessageClickHandler controller, DataMessage message, DataMessageMedia media) {
        this.controller = controller;
        this.message = message;
        this.media = media;
    }

    @Override
    public void onFailed(TransferItem message) {
        MessageStateUpdater.applyState(message, 452, 4444, 2);
        MessageDispatcher.showToast(R.string.connect_failed_please_retry, Toast.LENGTH_SHORT);
    }

    @Override
    public void onCompleted(TransferItem message) {
        MessageStateUpdater.applyState(message, 24964, 4444, 4);

        if(this.message.getContentType() == 1) {
            String fileName = media.getOriginalFileName();
            // Content type 1 is handled as image media, so media must be a DataMessageMediaImage
            // here for the cast to succeed.
            DataMessageMediaImage imageMedia = (DataMessageMediaImage)this.media;

            // An extension is appended only when one is set and the name has no dot. For example,
            // photo with ext jpg becomes photo.jpg, while photo.png stays unchanged.
            if(imageMedia.getExt() != null && imageMedia.getExt().length() > 0 && !fileName.contains(".")) {
                fileName = new StringBuilder(String.valueOf(fileName)).append(".").append(imageMedia.getExt()).toString();
            }

            controller.new GallerySaveTask().execute(new String[] {StorageDirectories.getImageUserDirectory(DataContainer.currentRoomID), message.title, fileName});
        }

        if(this.message.getContentType() == 25) {
            controller.openPcFile(this.message);
        }
    }

    @Override
    public void onCancelled(TransferItem message) {
        MessageStateUpdater.applyState(message, 452, 4444, 5);
        MessageDispatcher.showToast(R.string.file_not_exist_in_server, Toast.LENGTH_SHORT);
    }

    @Override
    public void onProgress(TransferItem message, int l) {
        MessageStateUpdater.applyState(message, 452, 4444, 2);

        // The storage toast needs both progress code 1196 and a non-null target view; content type
        // 25 gets the pc_not_enough_storage text instead.
        if(l == 1196 && controller.targetView != null) {
            if(this.message.getContentType() == 25) {
                MessageDispatcher.showToast(R.string.pc_not_enough_storage, Toast.LENGTH_SHORT);
            } else {
                MessageDispatcher.showToast(R.string.file_not_enough_storage, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onUpdated(TransferItem message) {
    }

    @Override
    public void onStarted(TransferItem message) {
        MessageStateUpdater.loadContent(message);
    }
}

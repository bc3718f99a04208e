/*
 * Receives transfer state changes for a media download shown in a chat view, and records state
 * through MessageStateUpdater. Failed, completed, cancelled and progress events each make the view
 * clickable again. On completion, the media's source path is set from the transfer body, and the
 * file is optionally copied to the gallery and the view optionally refreshed. Follow-up UI work is
 * posted to the activity's UI thread through GalleryToastRunnable, RefreshMediaViewRunnable and
 * DownloadErrorDialogRunnable.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.MessageStateCallback.MessageStateUpdater;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.file.FileManager;

/**
 * 미디어(이미지/동영상/음성) 다운로드 완료/실패 시 처리를 담당하는 콜백
 */
class MediaDownloadCallback implements MessageStateCallback {

    final MessageClickHandler controller;
    private final View view;
    private final DataMessageMedia media;
    /**
     * When true, a completed download is copied with FileManager.copyVideoToGallery, and the
     * returned code is passed to GalleryToastRunnable.
     */
    private final boolean autoOpen;
    /**
     * When true, a completed download refreshes the media view, but only if the view's tag message
     * is in content state 4.
     */
    private final boolean refreshTag;
    private final ProgressBar progressBar;

    MediaDownloadCallback(MessageClickHandler controller, View view, DataMessageMedia media, boolean autoOpen, boolean refreshTag, ProgressBar progressBar) {
        this.controller = controller;
        this.view = view;
        this.media = media;
        this.autoOpen = autoOpen;
        this.refreshTag = refreshTag;
        this.progressBar = progressBar;
    }

    @Override
    public void onFailed(TransferItem message) {
        MessageStateUpdater.applyState(message, 452, 4444, 2);
        // With a network available, the toast reports the server as unreachable; without one, it
        // asks the user to retry.
        if(SessionManager.isAvailableToNetwork()) {
            MessageDispatcher.showToast(R.string.video_server_unable_connect, Toast.LENGTH_SHORT);
        } else {
            MessageDispatcher.showToast(R.string.connect_failed_please_retry, Toast.LENGTH_SHORT);
        }
        view.setClickable(true);
    }

    @Override
    public void onCompleted(TransferItem message) {
        MessageStateUpdater.applyState(message, 24964, 4444, 4);
        media.setSrcPath(message.body);
        view.setClickable(true);

        if(autoOpen) {
            int code = FileManager.copyVideoToGallery(message.body, message.title);
            controller.controller.getActivity().runOnUiThread(new GalleryToastRunnable(this, code, view));
        }

        if(refreshTag) {
            DataMessage tag = (DataMessage)view.getTag();
            if(tag != null && tag.getContentState() == 4) {
                controller.controller.getActivity().runOnUiThread(new RefreshMediaViewRunnable(this, view));
            }
        }
    }

    @Override
    public void onCancelled(TransferItem message) {
        // A body of "-1" stores state 448 instead of 452. DownloadErrorDialogRunnable checks the
        // same body to retry the download.
        if(message.body.equals("-1")) {
            MessageStateUpdater.applyState(message, 448, 4444, 5);
        } else {
            MessageStateUpdater.applyState(message, 452, 4444, 5);
        }
        view.setClickable(true);
        controller.controller.getActivity().runOnUiThread(new DownloadErrorDialogRunnable(this, message, progressBar, view));
    }

    @Override
    public void onProgress(TransferItem message, int l) {
        MessageStateUpdater.applyState(message, 388, 4444, 2);
        view.setClickable(true);

        // The checks run in order. Code 1196 shows the storage toast; otherwise a timestamp of 416
        // asks to try later; otherwise every code except 1195 and 1200 shows download_failed, and
        // those two show nothing.
        if(l == 1196) {
            MessageDispatcher.showToast(R.string.file_not_enough_storage, Toast.LENGTH_SHORT);
        } else if(message.timestamp == 416) {
            MessageDispatcher.showToast(R.string.download_try_again_later, Toast.LENGTH_LONG);
        } else if(l != 1195 && l != 1200) {
            MessageDispatcher.showToast(R.string.download_failed, Toast.LENGTH_LONG);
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

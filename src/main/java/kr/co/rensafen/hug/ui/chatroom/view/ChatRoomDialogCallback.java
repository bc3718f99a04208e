/*
 * When the camera preview reports a failure, sets the activity's cameraPreviewOn flag and asks the
 * activity to refresh the preview.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import kr.co.rensafen.ui.widget.CameraPreview;

class ChatRoomDialogCallback implements CameraPreview.CameraFallbackListener {
    final ChatRoomHugActivity activity;
    ChatRoomDialogCallback(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraFailed() {
        activity.cameraPreviewOn = true;
        activity.refreshCameraPreview();
    }
}

package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.ViewTreeObserver;

/**
 * On each global layout pass, compares the list layout size with the last pass to decide whether
 * the camera preview needs resizing or rotating.
 */
class ChatRoomLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ChatRoomHugActivity activity;
    ChatRoomLayoutListener(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        boolean objectChanged = false;
        boolean orientationChanged = false;
        boolean isPortrait = true;

        // determine whether the height of the list layout has changed.
        if (activity.pendingScrollIndex != activity.listLayout.getHeight()) {
            // pendingScrollIndex and pendingScrollOffset hold the list height and width from the
            // previous pass.
            objectChanged = true;

            // check that the activity was resumed for orientation changes only.
            if (objectChanged && activity.rotatedOnPause) {
                // rotatedOnPause is consumed only when the height changed. Otherwise it stays set,
                // and every later pass counts as a change until the height differs.
                activity.rotatedOnPause = false;
                orientationChanged = true;
            }
        }

        // The activity has been resumed without a screen rotation.
        if (objectChanged == false && activity.rotatedOnPause) {
            objectChanged = true;
        }

        if (!(activity.cameraPreviewWidget == null) && objectChanged) {
            // check the width of the list layout to test if it was strictly
            // rotated or it was forced to change by the IME.
            boolean widthChanged;
            // A width change, or a consumed rotation, counts as a real rotation. A height-only
            // change, such as one caused by the keyboard, does not.
            if (activity.pendingScrollOffset != activity.listLayout.getWidth() || orientationChanged) {
                widthChanged = true;
            } else {
                widthChanged = false;
            }

            activity.cameraPreviewWidget.setRotationAndSize(widthChanged);
        }

        // Stored on every pass, changed or not, so each pass compares only with the one before.
        activity.pendingScrollOffset = activity.listLayout.getWidth();
        activity.pendingScrollIndex = activity.listLayout.getHeight();
    }
}

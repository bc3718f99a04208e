/*
 * Adapts the chat screen to the call view's screen modes. Entering full screen calls
 * resizeVoipView(0), hides the keyboard, closes both drawers and any message popup, resets the
 * call view if its drawer is hidden, and runs any pending task. onScreenModeChanged hides or
 * restores the keyboard layout and camera preview, and sets or clears the window's fullscreen
 * flag, based on onApproximated. Both methods log their arguments at error level.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.ui.voip.MvoipView;

class VoipViewListener implements MvoipView.ScreenModeListener {
    final ChatRoomHugActivity activity;
    VoipViewListener(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlidingDrawerChanged(boolean isFullScreenMode) {
        DebugLog.error("ChatRoom",
                "onChangeFullScreenMode == isFullScreenMode :: " + isFullScreenMode);

        // A false value, leaving full screen, does nothing in this method.
        if (isFullScreenMode) {
            activity.resizeVoipView(0);
            activity.hideKeyboard();

            if(activity.slidingDrawer != null && activity.slidingDrawer.isOpen()) {
                activity.slidingDrawer.close();
            }

            activity.closeMainDrawer();

            if (activity.messageListController.getMenuManager() != null) {
                activity.messageListController.getMenuManager().dismissPopup();
            }

            if (activity.voipView.isDrawerVisible() == false) {
                activity.voipView.reset();
            }

            // The pending task runs at most once, because it is cleared right after onDone, so a
            // later full-screen switch does not repeat it.
            if (activity.pendingTask != null) {
                activity.pendingTask.onDone();
                activity.pendingTask = null;
            }
        }
    }

    @Override
    public void onScreenModeChanged(boolean onApproximated, boolean isFullScreenMode) {
        Window winfo = null;

        // If getWindow throws a NullPointerException, the window stays null and only the flag
        // changes below are skipped.
        try {
            winfo = activity.getWindow();
        } catch (NullPointerException ignored) {
        }

        DebugLog.error("ChatRoom",
                "onApproximated == approximated ::" + onApproximated + ", isFullScreenMode :: " + isFullScreenMode);
        if (onApproximated) {
            if (activity.keyboardLayout != null) {
                activity.keyboardLayout.setVisibility(View.INVISIBLE);
            }

            if (activity.messageListController.getMenuManager() != null) {
                activity.messageListController.getMenuManager().closeImmediately();
            }

            // The preview is touched only while cameraPreviewOn is set, so a preview that is
            // switched off stays as it is.
            if (activity.cameraPreviewOn && activity.cameraPreviewWidget != null) {
                activity.cameraPreviewWidget.setVisibility(View.INVISIBLE);
            }

            if (winfo != null) {
                winfo.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

        } else {
            if (activity.keyboardLayout != null) {
                activity.keyboardLayout.setVisibility(View.VISIBLE);
            }

            if (activity.cameraPreviewOn && activity.cameraPreviewWidget != null) {
                activity.cameraPreviewWidget.setVisibility(View.VISIBLE);
            }

            if (winfo != null) {
                // setFlags(0, FLAG_FULLSCREEN) clears only the fullscreen bit and leaves the other
                // window flags unchanged.
                winfo.setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
}

/*
 * Restores the chat screen when the sliding drawer closes. It hides the attach panel, shows the
 * list and title again, hides the drawer, anchors the sticker preview to the bottom and sets the
 * drawer manager's mode to CLOSED.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import kr.co.rensafen.hug.ui.HugDrawerManager;

class DrawerClosedListener implements HugSlidingDrawer.OnDrawerClosedListener {
    final ChatRoomHugActivity activity;
    DrawerClosedListener(ChatRoomHugActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onDrawerClosed() {
        activity.drawerManager.hideAttachPanel();

        if (activity.chatListView.getVisibility() != View.VISIBLE) {
            activity.chatListView.setVisibility(View.VISIBLE);
        }

        if (activity.inputBar != null) {
            activity.inputBar.setMaxLines(-1);
        }

        activity.headerPanel.setTitleVisible(true);

        activity.slidingDrawer.setVisibility(View.GONE);
        // The height reset is posted, not done inline. DrawerVisibilityCheckTask checks again that
        // the drawer is GONE, so a drawer reopened before it runs keeps its layout.
        Handler visibilityCheckHandler = new Handler();
        visibilityCheckHandler.post(new DrawerVisibilityCheckTask(this));

        if (activity.stickerPreview != null) {
            FrameLayout.LayoutParams previewParams = (FrameLayout.LayoutParams) activity.stickerPreview.getLayoutParams();
            previewParams.gravity = Gravity.BOTTOM;
            activity.stickerPreview.setLayoutParams(previewParams);
        }
        activity.drawerManager.setMode(HugDrawerManager.Mode.CLOSED);
    }
}

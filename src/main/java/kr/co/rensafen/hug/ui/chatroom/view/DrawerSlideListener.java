/*
 * Sizes the chat list to the sliding drawer's position while it moves, and places the sticker
 * preview and recent button just above the drawer. A top offset of zero lets the list fill its
 * parent. Any other offset cuts the list height, measured from the input's top, and moves the
 * overlays to top gravity. Every slide with a list ends with restoreContent. When a slide starts
 * from fully open, the list and the title are hidden.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import kr.co.rensafen.hug.ui.HugDrawerManager;

class DrawerSlideListener implements HugSlidingDrawer.OnSlideListener {
    final ChatRoomHugActivity activity;

    DrawerSlideListener(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlide() {
        // Without a list there is nothing to size, so the method returns before restoreContent
        // runs.
        if (activity.chatListView == null) {
            return;
        } else if (activity.slidingDrawer.getTopOffset() == 0) {
            FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) activity.chatListView.getLayoutParams();
            listParams.height = FrameLayout.LayoutParams.FILL_PARENT;
            activity.chatListView.setLayoutParams(listParams);
        } else {
            final Rect rectView = new Rect();

            // rectView is reused: it first holds the keyboard layout's visible rect, then the
            // list's. This makes the list top measurable against the input's top.
            activity.keyboardLayout.getGlobalVisibleRect(rectView);
            // 에디턴 뷰의 top
            final int editTop = rectView.top;

            activity.chatListView.getGlobalVisibleRect(rectView);
            // 에디트 뷰 기준 리스트뷰의 top
            final int listOffset = rectView.top - editTop;

            // Traced example: with an input top of 1000 and a list top of 100, listOffset is -900.
            // A drawer top offset of 400 then gives a list height of 400 - (-900) = 1300.
            FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) activity.chatListView.getLayoutParams();
            // 키보드 및 드로워를 뺀 나머지
            listParams.height = activity.slidingDrawer.getTopOffset() - listOffset;
            activity.chatListView.setLayoutParams(listParams);

            // topMargin is the drawer offset minus the preview height, the title layer height and
            // the unknown-friend bar height, which is 0 when that layout is absent. For example,
            // an offset of 900 with 200, 100 and 0 gives a margin of 600.
            if (activity.stickerPreview != null) {
                FrameLayout.LayoutParams previewParams = (FrameLayout.LayoutParams) activity.stickerPreview.getLayoutParams();
                previewParams.gravity = Gravity.TOP;
                int previewHeight = previewParams.height;
                int unknownFriendAddHeight = 0;
                if (activity.unknownFriendAddLayout != null) {
                    unknownFriendAddHeight = activity.unknownFriendAddLayout.getHeight();
                }
                previewParams.topMargin = activity.slidingDrawer.getTopOffset() - previewHeight - activity.headerPanel.getTitleLayer().getHeight() - unknownFriendAddHeight;
                activity.stickerPreview.setLayoutParams(previewParams);
            }

            // Placed by the same formula as the preview, but using the button's measured height
            // instead of its layout-param height.
            if (activity.recentButton != null) {
                FrameLayout.LayoutParams recentParams = (FrameLayout.LayoutParams) activity.recentButton.getLayoutParams();
                recentParams.gravity = Gravity.TOP;
                int unknownFriendAddHeight = 0;
                if (activity.unknownFriendAddLayout != null) {
                    unknownFriendAddHeight = activity.unknownFriendAddLayout.getHeight();
                }
                recentParams.topMargin = activity.slidingDrawer.getTopOffset() - activity.recentButton.getHeight() - activity.headerPanel.getTitleLayer().getHeight() - unknownFriendAddHeight;
                activity.recentButton.setLayoutParams(recentParams);
            }
        }

        // Runs after either sizing branch whenever the list exists.
        activity.drawerManager.restoreContent();
    }

    @Override
    public void onSlideStart() {
        if (activity.chatListView != null) {
            // firstAttachDrawer is cleared the first time a slide starts in ATTACH mode. It is not
            // set back here.
            if (activity.firstAttachDrawer && activity.drawerManager.getMode() == HugDrawerManager.Mode.ATTACH) {
                activity.firstAttachDrawer = false;
            }

            // Hides only when the drawer is fully open as the slide begins. DrawerStateListener
            // and DrawerClosedListener make the list and title visible again.
            if (activity.isDrawerFullyOpen()) {
                activity.chatListView.setVisibility(View.INVISIBLE);
                activity.headerPanel.setTitleVisible(false);
            }
        }
    }
}

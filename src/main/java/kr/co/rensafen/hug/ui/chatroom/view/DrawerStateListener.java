/*
 * On each drawer state change, resets layout heights for state 1 while the drawer top offset is
 * nonzero. It then makes the list and the title visible, undoing the hiding done when a slide
 * starts from fully open.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;

class DrawerStateListener implements HugSlidingDrawer.OnDrawerStateListener {
    final ChatRoomHugActivity activity;
    DrawerStateListener(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerStateChanged(int aState) {
        if (activity.slidingDrawer.getTopOffset() != 0) {
            switch (aState) {
                case 1:
                    activity.resetLayoutHeights();
                    break;
            }
        }

        if (activity.chatListView.getVisibility() != View.VISIBLE) {
            activity.chatListView.setVisibility(View.VISIBLE);
        }

        activity.headerPanel.setTitleVisible(true);
    }

    @Override
    public void onDrawerOpened() {

    }

}

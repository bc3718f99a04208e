/*
 * Keeps the activity's main drawer locked closed except while it is open. Opening unlocks it so a
 * swipe can shut it, and closing locks it again so a swipe cannot reopen it; the slide and state
 * callbacks do nothing.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class ChatRoomDrawerListener implements DrawerLayout.DrawerListener {

    final ChatRoomHugActivity activity;
    ChatRoomDrawerListener(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.mainDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.mainDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}

/*
 * Started from DrawerClosedListener. It resets the activity's layout heights only if the drawer is
 * still GONE when it runs, so a drawer reopened meanwhile is left alone.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;

class DrawerVisibilityCheckTask implements Runnable {
    final DrawerClosedListener parent;
    DrawerVisibilityCheckTask(DrawerClosedListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.activity.slidingDrawer.getVisibility() == View.GONE) {
            parent.activity.resetLayoutHeights();
        }
    }
}

/*
 * If the sliding drawer is open, reapplies the keyboard offset for the current orientation. It
 * then replays onSlide, when a drawerOpenListener is set, so the list and overlay positions follow
 * the input's new height.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.content.res.Configuration;

class EditTextLayoutUpdateTask implements Runnable {
    final EditTextLayoutListener parent;
    EditTextLayoutUpdateTask(EditTextLayoutListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.activity.slidingDrawer.isOpen()) {
            boolean portrait = parent.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? true : false;
            parent.activity.applyKeyboardOffset(portrait, false);
            if (parent.activity.drawerOpenListener != null) {
                parent.activity.drawerOpenListener.onSlide();
            }
        }
    }
}

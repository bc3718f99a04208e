/*
 * Forwards taps and long presses on message-list items to the activity's message list controller,
 * but only while the activity reports its input as unlocked.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;

import kr.co.rensafen.hug.ui.chatroom.control.adapter.MessageAdapter;

class ButtonPressListener implements MessageAdapter.ItemClickListener {
    final ChatRoomHugActivity activity;
    ButtonPressListener(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View button) {
        // The lock is checked when the event arrives, so a press made while locked is dropped, not
        // queued.
        if (activity.isInputLocked() == false) {
            activity.messageListController.handleClick(button);
        }
    }

    @Override
    public void onItemLongClick(View button) {
        if (activity.isInputLocked() == false) {
            activity.messageListController.handleLongClick(button);
        }
    }
}

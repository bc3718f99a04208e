/*
 * Refreshes the input bar layout and hides the input view's placeholder. Each step is skipped
 * while its owner, the input bar or the input controller, is still null.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;

class ChatRoomRefreshTask implements Runnable{
    final ChatRoomHugActivity activity;

    ChatRoomRefreshTask(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.inputBar != null) {
            activity.inputBar.refreshLayout();
        }
        if (activity.inputController != null) {
            activity.inputController.getInputView().getPlaceholder().setVisibility(View.GONE);
        }
    }
}

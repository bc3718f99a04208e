/*
 * Jumps the chat list to the position equal to the message store's size and hides the given view.
 * After 100 ms it posts a DelayedRefreshRunnable to refresh the list.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.MessageDispatcher;

/**
 * 리스트 선택 관련 헬퍼 클래스
 */
public class ListSelectionHelper {

    ChatRoomController controller;

    private android.view.View view;

    public ListSelectionHelper(ChatRoomController controller, android.view.View view) {
        this.controller = controller;
        this.view = view;
    }

    public void scrollToBottom() {
        controller.getActivity().getListView().setSelection(controller.getMessageStore().size());
        view.setVisibility(android.view.View.GONE);
        MessageDispatcher.getInstance().postDelayed(new DelayedRefreshRunnable(this), 100);
    }
}

/*
 * Wraps a ChatRoomMenuPopup built for the controller's activity and forwards popup calls to it.
 * createPopup must run before any other method, because each of them uses popup without a null
 * check.
 */
package kr.co.rensafen.hug.ui.chatroom.control;

import kr.co.rensafen.hug.ui.chatroom.control.menu.ChatRoomMenuPopup;

public class ChatRoomMenuManager {
    private ChatRoomController activityHolder;

    public ChatRoomMenuManager(ChatRoomController activityHolder) {
        this.activityHolder = activityHolder;
    }

    private ChatRoomMenuPopup popup;

    public void createPopup() {
        popup = new ChatRoomMenuPopup(activityHolder.getActivity());
    }

    public boolean isPopupShowing() {
        return popup.isShowing();
    }

    public void dismissPopup() {
        // Dismisses only a popup that is showing, so calling this on a hidden popup does nothing.
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void closeImmediately() {
        popup.closeImmediately();
    }

    public void rebuildMenu() {
        popup.rebuildMenu();
    }

    public void releasePopup() {
        popup.release();
    }

    public void updateColumns() {
        popup.updateColumns();
    }
}

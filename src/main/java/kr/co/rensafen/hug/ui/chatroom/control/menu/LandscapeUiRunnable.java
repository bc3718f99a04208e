package kr.co.rensafen.hug.ui.chatroom.control.menu;

/**
 * In landscape the keyboard covers the whole room, so after a notice was sent it is closed to show
 * the message list again.
 */
class LandscapeUiRunnable implements Runnable {

    final ChatRoomMessageMenu menu;

    LandscapeUiRunnable(ChatRoomMessageMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        if (menu.chatRoom.getActivity() != null) {
            menu.chatRoom.getActivity().hideKeyboard();
        }
    }
}

/*
 * Shows the notice when the delayed post fires, but only if the manager still holds its stub, so a
 * release before it runs cancels the show.
 */
package kr.co.rensafen.hug.ui.chatroom.control;

class NoticeShowRunnable implements Runnable {
    final ChatNoticeManager outer;

    NoticeShowRunnable(ChatNoticeManager chatNoticeManager) {
        outer = chatNoticeManager;
    }

    @Override
    public void run() {
        if (outer.noticeStub != null) {
            outer.showNotice();
        }
    }
}

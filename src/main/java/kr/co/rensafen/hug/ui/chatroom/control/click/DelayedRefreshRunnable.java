/*
 * Refreshes the list, with argument false, on the chat room controller held by the helper;
 * ListSelectionHelper posts it after a delay.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

/**
 * 지연 새로고침 Runnable
 */
class DelayedRefreshRunnable implements Runnable {

    final ListSelectionHelper helper;

    DelayedRefreshRunnable(ListSelectionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.controller.refreshList(false);
    }
}

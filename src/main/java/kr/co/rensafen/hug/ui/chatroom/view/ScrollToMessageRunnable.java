/*
 * Scrolls the chat list of the task's activity so that the row at position sits offset pixels
 * below the list top; does nothing when the list is null.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

/**
 *  특정 메시지로 스크롤 하는 스레드
 *
 */
class ScrollToMessageRunnable implements Runnable {
    private final Integer position;
    private final int offset;
    final FindMessageTask task;

    ScrollToMessageRunnable(FindMessageTask task, Integer position, int offset) {
    	this.task = task;
        this.position = position;
        this.offset = offset;
    }

    public void run() {
        if (task.activity.chatListView != null)
            task.activity.chatListView.setSelectionFromTop(position, offset);
    }
}

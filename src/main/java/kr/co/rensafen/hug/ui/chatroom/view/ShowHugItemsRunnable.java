package kr.co.rensafen.hug.ui.chatroom.view;

import java.util.Iterator;
import java.util.LinkedList;

import kr.co.rensafen.hug.message.HugAction;

/**
 * 허그 아이템을 차례로 실행하는 스레드
 *
 */
class ShowHugItemsRunnable implements Runnable {

    private final LinkedList items;
    final ChatRoomHugActivity activity;

    ShowHugItemsRunnable(ChatRoomHugActivity activity, LinkedList items) {
		this.activity = activity;
        this.items = items;
    }
    
    /**
     * Blocks the calling thread for about 40 ms per item. An interrupt only skips the pause for
     * that item.
     */
    public void run() {
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            HugAction a = (HugAction) it.next();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            a.execute(true);
        }
    }
}

/*
 * Runs each HugAction in the list in order with execute(true), sleeping 40 ms before each one so
 * the actions are spaced out; an interrupted sleep is logged and that action still runs.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import java.util.Iterator;
import java.util.LinkedList;

import kr.co.rensafen.hug.message.HugAction;

/**
 * 허그 아이템을 차례로 실행하는 스레드
 *
 */
class HideHugItemsRunnable implements Runnable {
    private final LinkedList mItems;
    final ChatRoomHugActivity activity;

    HideHugItemsRunnable(ChatRoomHugActivity activity, LinkedList items) {
		this.activity = activity;
        mItems = items;
    }

    public void run() {
        for (Iterator it = mItems.iterator(); it.hasNext(); ) {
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

/*
 * Runs each HugAction in order with execute(true), sleeping 40 ms before each one, then clears and
 * nulls the shared DataContainer.hugObjList. The list is released only after the last action has
 * run, and only when it is not already null.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import java.util.Iterator;
import java.util.List;

import kr.co.rensafen.hug.message.HugAction;
import kr.co.rensafen.ui.DataContainer;

/**
 * 허그 아이템을 차례로 실행한 뒤 hugObjList 를 비우는 스레드
 *
 */
class ReleaseHugItemsRunnable implements Runnable {
    private final List items;
    final ChatRoomHugActivity activity;

    ReleaseHugItemsRunnable(ChatRoomHugActivity activity, List items) {
		this.activity = activity;
        this.items = items;
    }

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
        if (DataContainer.hugObjList != null) {
            DataContainer.hugObjList.clear();
            DataContainer.hugObjList = null;
        }
    }
}

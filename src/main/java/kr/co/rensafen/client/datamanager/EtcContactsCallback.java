package kr.co.rensafen.client.datamanager;

import java.util.LinkedList;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;

/**
 * The constructor order is blocked, hidden, fan. Callers must pass the lists in that order.
 */
class EtcContactsCallback implements ResultCallback {
    private final /* synthetic */ LinkedList val$blockedList;
    private final /* synthetic */ LinkedList val$fanList;
    private final /* synthetic */ LinkedList val$hiddenList;
    final /* synthetic */ DataManager this$0;

    EtcContactsCallback(DataManager dataManager, LinkedList linkedList, LinkedList linkedList2, LinkedList linkedList3) {
        this$0 = dataManager;
        val$blockedList = linkedList;
        val$hiddenList = linkedList2;
        val$fanList = linkedList3;
    }

    @Override
    public void onResult(int i, Object obj, Object obj2) {
        DebugLog.logToFile("kimsj", "loadContactList_etc ended... initializing etc data");
        DataContainer.setBlockedContacts(val$blockedList);
        DataContainer.setHiddenContacts(val$hiddenList);
        DataContainer.setMyFanContacts(val$fanList);
        // Sorting waits until all three lists are set.
        DataContainer.sortContactList(false);
        MessageDispatcher.addContacts(val$blockedList);
        MessageDispatcher.addContacts(val$hiddenList);
        MessageDispatcher.addContacts(val$fanList);
    }
}

/*
 * Runs after the secondary contact load. It stores the captured blocked, hidden and fan lists in
 * DataContainer, sorts the contact list once and then passes each list to MessageDispatcher. The
 * callback's own arguments are ignored, because the lists arrive through the constructor.
 */
package kr.co.rensafen.client.datamanager;

import java.util.LinkedList;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;

class EtcContactsCallback implements ResultCallback {
    private final LinkedList blockedList;
    private final LinkedList fanList;
    private final LinkedList hiddenList;
    final DataManager manager;

    EtcContactsCallback(DataManager manager, LinkedList blockedList, LinkedList hiddenList, LinkedList fanList) {
        this.manager = manager;
        this.blockedList = blockedList;
        this.hiddenList = hiddenList;
        this.fanList = fanList;
    }

    @Override
    public void onResult(int resultCode, Object result, Object extra) {
        DebugLog.logToFile("kimsj", "loadContactList_etc ended... initializing etc data");
        DataContainer.setBlockedContacts(blockedList);
        DataContainer.setHiddenContacts(hiddenList);
        DataContainer.setMyFanContacts(fanList);
        // Sorting follows all three setters, so it runs only once per callback.
        DataContainer.sortContactList(false);
        MessageDispatcher.addContacts(blockedList);
        MessageDispatcher.addContacts(hiddenList);
        MessageDispatcher.addContacts(fanList);
    }
}

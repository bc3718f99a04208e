/*
 * Runs after the main contact load. It replaces the contact list held by DataContainer with the
 * captured list, sorts it, hands the contacts to MessageDispatcher and recomputes default titles
 * for group rooms. It then refreshes the room and login state according to the push mode and, when
 * enabled, starts loading uninstalled contacts. resultCode and response are ignored.
 */
package kr.co.rensafen.client.datamanager;

import java.util.LinkedList;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataRoom;

class ContactListCallback implements ResultCallback {
    private final LinkedList contacts;
    final DataManager manager;

    ContactListCallback(DataManager manager, LinkedList contacts) {
        this.manager = manager;
        this.contacts = contacts;
    }

    @Override
    public void onResult(int resultCode, Object response, Object extra) {
        // contacts may be null here, so the log guards the size call.
        DebugLog.logToFile("kimsj", "loadContactList_myStar ended... initializing contact data listSize : " + (contacts != null ? Integer.valueOf(contacts.size()) : "null"));
        DataContainer.clearContactList();
        DataContainer.setContacts(contacts);
        DataContainer.sortContactList(false);
        DebugLog.logToFile("kimsj", "update contact list");
        MessageDispatcher.addContacts(contacts);
        for (DataRoom data : DataContainer.getRoomList()) {
            // Only group rooms whose title was never changed get their default title recomputed;
            // renamed rooms keep their title.
            if (data.isGroupRoom() && !data.isTitleChanged()) {
                data.setTitleDefault();
            }
        }
        // In push mode 0, login is requested only when a current room id matches a known room, and
        // that room is refreshed and shown first. Any other mode always requests login and all
        // rooms.
        if (AlarmNotifier.pushMode == 0) {
            if (DataContainer.currentRoomID != null) {
                DataRoom room = DataContainer.findRoom(DataContainer.currentRoomID);
                if (room != null) {
                    MessageDispatcher.updateRoom(room, false);
                    MessageDispatcher.showRoom(room);
                    MessageDispatcher.requestLogin();
                }
            }
        } else {
            MessageDispatcher.requestLogin();
            MessageDispatcher.requestRoomsAll();
        }
        if (DataContainer.useUninstallAddressContacts()) {
            manager.loadUninstalledContacts();
        }
    }
}

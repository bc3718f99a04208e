package kr.co.rensafen.hug.ui.chatroom.messages;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.ThreadAssertion;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.DataMessageHashList;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

/**
 * Process-wide message list for the open chat room. Mutations assert the main thread and report to
 * the single attached session through numeric event ids.
 */
public class ChatMessageStore {
    private static ChatMessageStore instance = null;
    private DataMessageHashList messages;
    private DataMessageHashList pendingMessages;
    private ChatRoomSession listener;

    public static ChatMessageStore getInstance() {
        if (instance == null) {
            synchronized (ChatMessageStore.class) {
                if (instance == null) {
                    instance = new ChatMessageStore();
                }
            }
        }
        return instance;
    }

    public ChatMessageStore() {
        this.messages = new DataMessageHashList();
        this.pendingMessages = new DataMessageHashList();
        this.listener = null;
    }

    public void setListener(ChatRoomSession session) {
        this.listener = session;
    }

    public int size() {
        return this.messages.size();
    }

    /**
     * Copies under the list's lock so the caller can iterate the snapshot while the store changes.
     */
    public LinkedList<DataMessage> copyMessages() {
        LinkedList<DataMessage> copy;
        synchronized (this.messages) {
            copy = new LinkedList<DataMessage>();
            copy.addAll(this.messages);
        }
        return copy;
    }

    public DataMessage getMessage(int index) {
        return this.messages.get(index);
    }

    /**
     * Ignores calls for any room but the session's. Duplicates are removed from the caller's own
     * list, so its size afterwards is the number actually prepended: 5 items with 2 already shown
     * gives index 3.
     */
    public void prependHistory(List<DataMessage> history, int unreadPos, String roomId) {
        if (this.listener == null || !this.listener.getRoomId().equals(roomId)) {
            return;
        }

        ThreadAssertion.assertMainThread();

        // With nothing to compare against, history is taken whole without duplicate checks.
        if (this.messages.size() <= 0 || history.size() <= 0) {
            this.messages.addAll(history);
        } else {
            // 기존메세지와 중복된게 있을수 있음
            boolean isContained = false;
            try {
            // Walks backwards so removing an element does not shift the items still to be visited.
            for (int i = history.size() -1; i >= 0; i--) {
                DataMessage histMsg = history.get(i);
                for (int j = 0; j < this.messages.size(); j++) {
                    DataMessage oldMsg = this.messages.get(j);
                    if (histMsg.getId() == oldMsg.getId()) {
                        history.remove(histMsg);
                        isContained = true;
                        break;
                    }
                }
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.messages.addAll(0, history);

            // An overlap means the ranges interleave, so prepending alone would misorder them;
            // sorting restores order.
            if (isContained) {
                Collections.sort(this.messages);
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("index", history.size());
        if (unreadPos > 0) {
            bundle.putInt("unReadPos", unreadPos);
        }
        notifyListener(1, bundle);
    }

    /**
     * Unlike prependHistory, there is no duplicate check; the caller must pass only messages not
     * yet in the list.
     */
    public void prependAll(List<DataMessage> pendingList, int unreadPos, String roomId) {
        if (this.listener == null || !this.listener.getRoomId().equals(roomId)) {
            return;
        }

        ThreadAssertion.assertMainThread();
        this.messages.addAll(0, pendingList);
        Bundle bundle = new Bundle();
        bundle.putInt("index", pendingList.size());

        if (unreadPos > 0) {
            bundle.putInt("unReadPos", unreadPos);
        }
        notifyListener(2, bundle);
    }

    /**
     * Held until the next addMessage for the current room, which appends them ahead of that
     * message.
     */
    public void addPending(DataMessage message) {
        this.pendingMessages.add(message);
    }

    /**
     * Messages for other rooms are not stored, but the listener is still notified with event 4.
     */
    public void addMessage(DataMessage message, Bundle bundle) {
        if (this.listener == null) {
            return;
        }

        ThreadAssertion.assertMainThread();
        String roomId = message.getRoomId();
        if (roomId.equals(DataContainer.currentRoomID)) {
            // For type 16 messages, an unread count of Integer.MAX_VALUE is replaced with the
            // room's member size.
            if (message.getMessageType() == 16) {
                DataRoom room = DataContainer.findRoom(message.getRoomId());
                if (room != null && message.getGroupChatUnReadCount() == DataMessage.DEFAULT_GROUP_UNREAD_COUNT) {
                    message.setGroupChatUnReadCount(room.getMemberSize());
                }
            }
            if (this.pendingMessages != null && this.pendingMessages.size() > 0) {
                for (DataMessage m : this.pendingMessages) {
                    this.messages.add(m);
                }
                this.pendingMessages.clear();
            }
            this.messages.add(message);
        }
        notifyListener(4, bundle);
    }

    public void insertMessage(DataMessage message, int index) {
        if (this.listener == null) {
            return;
        }

        ThreadAssertion.assertMainThread();
        String roomId = message.getRoomId();
        if (roomId.equals(DataContainer.currentRoomID)) {
            if (message.getMessageType() == 16) {
                DataRoom room = DataContainer.findRoom(message.getRoomId());
                if (room != null && message.getGroupChatUnReadCount() == DataMessage.DEFAULT_GROUP_UNREAD_COUNT) {
                    message.setGroupChatUnReadCount(room.getMemberSize());
                }
            }
            // index must be within 0..size, or add throws.
            this.messages.add(index, message);
        }
        notifyListener(4, null);
    }

    /**
     * Returns without calling back when no session is attached, or when the list empties and the
     * room is gone; otherwise the callback gets 200, also for other rooms.
     */
    public void removeMessage(DataMessage dataMessage, ResultCallback callback) {
        if (this.listener == null) {
            return;
        }

        ThreadAssertion.assertMainThread();
        String roomId = dataMessage.getRoomId();
        if (roomId.equals(DataContainer.currentRoomID)) {
            this.messages.removeFromID(dataMessage.getId());
            DataRoom room = DataContainer.findRoom(DataContainer.currentRoomID);
            if (room != null && this.messages.size() > 0) {
                DataMessage lastMessage = room.getLastMessage();
                if (lastMessage != null && lastMessage.getId() == dataMessage.getId()) {
                    // Sorting a copy by date finds the new newest message without disturbing the
                    // displayed order.
                    DataMessageHashList list = new DataMessageHashList();
                    list.addAll(this.messages);
                    Collections.sort(list, new MessageDateComparator(this));
                    DataMessage newlastMessage = (DataMessage) list.getLast();
                    if (newlastMessage != null) {
                        room.setLastMessage(newlastMessage, false);
                    }
                }
            }
            notifyListener(8, null);

            // An emptied type 0 room is deleted entirely, after its notification count is cleared
            // and subtracted from the total badge.
            if (this.messages.size() == 0) {
                DataRoom currentRoom = DataContainer.findRoom(DataContainer.currentRoomID);
                if (currentRoom == null) {
                    return;
                }
                if (currentRoom.getType() == 0) {
                    String roomID = DataContainer.currentRoomID;
                    currentRoom.getMember(0);
                    if (currentRoom.getNotificationCount() != 0) {
                        SessionManager.getInstance().getUnreadCount(roomID, 0);
                        AlarmNotifier.cancelToastNotification();
                        DataContainer.decTotalBadgeCount(currentRoom.getNotificationCount());
                    }
                    ChatJobQueue.deleteRoom(roomID, true);
                    DataContainer.deleteRoom(roomID);
                }
            }
        }

        if (callback != null) {
            ResultCallback mResultCallback = callback;
            mResultCallback.onResult(200, null, null);
        }
    }

    public void clearAll() {
        ThreadAssertion.assertMainThread();
        this.messages.clear();
        this.pendingMessages.clear();
        notifyListener(512, null);
    }

    /**
     * Returns true only when a stored message with the same id was replaced. Text and non-resent
     * messages keep their position; resent non-text messages move to the end.
     */
    public synchronized boolean updateMessage(DataMessage dataMessage, boolean notify) {
        boolean updated = false;
        ThreadAssertion.assertMainThread();
        String roomId = dataMessage.getRoomId();
        if (roomId.equals(DataContainer.currentRoomID) && DataContainer.findRoom(DataContainer.currentRoomID) != null) {
            String currentRoomID = roomId;
            int messageId = dataMessage.getId();
            DataMessage delMessage = this.messages.getFromID(dataMessage.getId());
            if (delMessage != null) {
                if (delMessage != null && (dataMessage.diff(delMessage) || dataMessage.isResend())) {
                    updated = true;
                    int index = this.messages.indexOf(delMessage);
                    this.messages.remove(index);

                    if (!dataMessage.isResend() || DataMessage.isTextMessage(dataMessage.getContentType())) {
                        this.messages.add(index, dataMessage);
                    } else {
                        this.messages.addLast(dataMessage);
                    }
                }
                // Event 1024 fires for any resend, 32768 additionally for a non-text resend, and
                // 4096 when notify is set.
                if (dataMessage.isResend()) {
                    notifyListener(1024, null);
                }
                if (dataMessage.isResend() && !DataMessage.isTextMessage(dataMessage.getContentType())) {
                    notifyListener(32768, null);
                }
                if (notify) {
                    Bundle bundle = new Bundle();
                    bundle.putString("roomId", currentRoomID);
                    bundle.putInt("msgId", messageId);
                    notifyListener(4096, bundle);
                }
            }
        }
        return updated;
    }

    public void notifyRoomChanged(String roomID) {
        if (roomID.equals(DataContainer.currentRoomID)) {
            notifyListener(8192, null);
        }
    }

    public void notifyMessageRead(String roomID, int msgId) {
        if (roomID.equals(DataContainer.currentRoomID)) {
            Bundle reloadBundle = new Bundle();
            reloadBundle.putString("roomId", roomID);
            reloadBundle.putInt("msgId", msgId);
            notifyListener(16384, reloadBundle);
        }
    }

    public void sortMessages() {
        ThreadAssertion.assertMainThread();
        Collections.sort(this.messages);
        notifyListener(1024, null);
    }

    /**
     * Returns null on an empty list instead of throwing.
     */
    public DataMessage getLastMessage() {
        if (this.messages.size() == 0) {
            return null;
        }
        return this.messages.get(this.messages.size() - 1);
    }

    public void reload() {
        reloadWithBundle(null);
    }

    public void reloadWithBundle(Bundle bundle) {
        ThreadAssertion.assertMainThread();
        notifyListener(256, bundle);
    }

    public void notifyLoadComplete() {
        ThreadAssertion.assertMainThread();
        notifyListener(2048, null);
    }

    private void notifyListener(int event, Bundle bundle) {
        if (this.listener != null) {
            this.listener.dispatchEvent(event, bundle);
        }
    }

    public DataMessage getMessageById(int messageId) {
        return this.messages.getFromID(messageId);
    }

    /**
     * Linear scan by id that skips null entries; returns -1 when the id is absent.
     */
    public int indexOfMessage(int messageId) {
        DataMessage message;
        int count = this.messages.size();
        for (int i = 0; i < count; i++) {
            message = this.messages.get(i);
            if (message != null) {
                if (message.getId() == messageId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Counts only ever decrease; a higher incoming value is ignored. Each lowered count is also
     * passed to SessionManager.
     */
    public boolean updateUnreadCounts(String roomId, HashMap<Integer, Integer> items) {
        ThreadAssertion.assertMainThread();
        if (!roomId.equals(DataContainer.currentRoomID) || DataContainer.findRoom(DataContainer.currentRoomID) == null) {
            return false;
        }

        boolean changed = false;
        for (Integer key : items.keySet()) {
            DataMessage message = this.messages.getFromID(key.intValue());
            int newCount = items.get(key).intValue();
            if (message.getGroupChatUnReadCount() > newCount) {
                changed = true;
                message.setGroupChatUnReadCount(newCount);
                SessionManager.getInstance().fetchRoom(roomId, message.getId(), newCount, false);
            }
        }
        return changed;
    }

    /**
     * Newest message not sent by the current user, or null.
     */
    public DataMessage findLastOtherMessage() {
        DataMessage message;
        for (int i = this.messages.size() - 1; i >= 0; i--) {
            message = this.messages.get(i);
            if (message != null && !DataContact.isMyUsn(message.getSenderUsn())) {
                return message;
            }
        }
        return null;
    }
}

package kr.co.rensafen.ui;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataMessage;

/**
 * Applies the room's read time to a copy of the messages, may insert a read-position marker, then
 * prepends the list to the store.
 */
class ReadStatusUpdateTask extends BaseNamedItem {
    public List<DataMessage> messages = new LinkedList<DataMessage>();
    String roomId;

    public ReadStatusUpdateTask(List<DataMessage> messages, String roomId) {
        this.messages.addAll(messages);
        this.roomId = roomId;
    }

    @Override
    public boolean isEnabled() {
        long readTs;
        if(DataContainer.findRoom(roomId) != null) { 
            readTs = DataContainer.findRoom(roomId).getReadTime();
        } else {
            readTs = 0;
        }
        
        int lastIdx = DataContainer.findRoom(roomId).getLoadLastReadMessageID();

        // regulate unread flags
        DataMessage m;
        int lastMessage = messages.size();

        // Scans backwards, so when several ids equal lastIdx the lowest index wins. lastMessage
        // stays size() if none match.
        for (int i = messages.size() - 1; i >= 0; --i) {
            m = messages.get(i);

            if (m.getDate() <= readTs && m.isUnread() != 9011) {
                m.setIsRead(true);
            }

            if (m.getId() == lastIdx) {
                lastMessage = i + 1;
            }
        }

        int lastUnread = messages.size() - 1;
        int splitPos = -1;
        // A marker is added only when at least 9 messages follow it. For example, size 20 with
        // lastIdx at index 5 gives 19 - 6 = 13.
        if (lastMessage < lastUnread) {
            if (lastUnread - lastMessage >= 9) {
                m = messages.get(lastMessage);
                // The marker copies the id and room of the message at lastMessage and is dated one
                // less, so it sorts just before it.
                m = new DataMessage(m.getId(),
                                    m.getRoomId(),
                                    null,
                                    null,
                                    0,
                                    16,
                                    null,
                                    2,
                                    m.getDate() - 1,
                                    null);
                messages.add(lastMessage, m);
                splitPos = lastMessage;
                // Reset to -1 after insertion so the same stored id does not trigger a second
                // marker.
                DataContainer.findRoom(roomId).setLoadLastReadMessageID(-1);
            }
        }

        // splitPos is -1 when no marker was added.
        ChatMessageStore.getInstance().prependAll(messages, splitPos, roomId);
        
        if(ChatRoomHugActivity.getActiveInstance() != null)
        {
            ChatRoomHugActivity.getActiveInstance().setLoadingMore(false);
        }
        
        return false;
    }
}

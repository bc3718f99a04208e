/*
 * Hands a batch of messages to the shared ChatMessageStore as earlier history for a room, then
 * tells the active ChatRoomHugActivity, if any, that its list is loaded. The constructor copies
 * the caller's list into its own LinkedList, so later additions or removals in the caller's list
 * do not reach the task.
 */
package kr.co.rensafen.ui;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataMessage;

class SendChatMessagesTask extends BaseNamedItem {
    List<DataMessage> messages = new LinkedList<DataMessage>();
    String roomId;
    private int mode = 0;
    
    public SendChatMessagesTask(List<DataMessage> messages, String roomId, int mode) {
        this.messages.addAll(messages);
        this.roomId = roomId;
        this.mode = mode;
    }

    @Override
    public boolean isEnabled() {
        ChatMessageStore.getInstance().prependHistory(messages, mode, roomId);
        
        if(ChatRoomHugActivity.getActiveInstance() != null) {
            ChatRoomHugActivity.getActiveInstance().onMessageListLoaded();
        }
        
        return false;
    }

}

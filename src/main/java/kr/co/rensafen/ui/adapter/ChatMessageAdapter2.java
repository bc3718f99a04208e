/*
 * Feeds a chat room list from a caller-owned linked list of messages, letting the MessageAdapter
 * base class pick each row's layout from the message direction. A message read through getItem or
 * getMessage first has its sender checked against the session's contacts.
 */
package kr.co.rensafen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.LinkedList;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.hug.ui.chatroom.control.adapter.MessageAdapter;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;

public class ChatMessageAdapter2 extends MessageAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes to the list show on the next
     * refresh.
     */
    private LinkedList<DataMessage> messages = null;

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public ChatMessageAdapter2(Context context, LayoutInflater inflater, LinkedList<DataMessage> messageList, ChatRoomController chatRoomController) {

        super(context, inflater, chatRoomController);
        messages = messageList;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the list directly, so this path skips the unknown-user rename that getMessage
        // applies.
        return super.getDirectionalViewType(messages.get(position));
    }

    @Override
    public int getCount() {
        // Any exception while reading the size, such as a null list, gives a count of 0.
        int count = 0;
        try {
            count = messages.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    @Override
    public DataMessage getMessage(int position) {
        // On any failure, including an out-of-range position, the result stays null; a failure
        // after the get returns the message without the rename.
        DataMessage msg = null;
        try {
            msg = messages.get(position);

            // When the sender is not found or lacks INSTALLED, the stored message's name is
            // overwritten with the unknown-user string.
            DataContact dataContact = SessionManager.getConnection().getContact(msg.getSenderUsn());
            if (dataContact == null || !dataContact.hasState(DataContact.CONTACT_STATE_INSTALLED)) {
                msg.setName(SessionManager.getContext().getString(R.string.unknown_user));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }
}

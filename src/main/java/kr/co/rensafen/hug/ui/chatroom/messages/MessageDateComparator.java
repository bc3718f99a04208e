/*
 * Orders messages by date for the message store.
 */
package kr.co.rensafen.hug.ui.chatroom.messages;

import java.util.Comparator;

import kr.co.rensafen.ui.data.DataMessage;

class MessageDateComparator implements Comparator {
    final ChatMessageStore outer;

    MessageDateComparator(ChatMessageStore messageStore) {
        outer = messageStore;
    }

    @Override
    public int compare(Object m1, Object m2) {
        return compareByDate((DataMessage) m1, (DataMessage) m2);
    }

    public int compareByDate(DataMessage m1, DataMessage m2) {
        // Compares the two dates as decimal strings, character by character, rather than as
        // numbers.
        return Long.toString(m1.getDate()).compareTo(Long.toString(m2.getDate()));
    }
}

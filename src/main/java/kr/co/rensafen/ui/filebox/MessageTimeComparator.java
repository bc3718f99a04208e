/*
 * Raw-type comparator that orders file boxes by message send time, earliest first. Both arguments
 * are cast to DataFileBox, so any other type throws ClassCastException.
 */
package kr.co.rensafen.ui.filebox;

import java.text.Collator;
import java.util.Comparator;

import kr.co.rensafen.ui.data.DataFileBox;

class MessageTimeComparator implements Comparator {
    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(Object lhs, Object rhs) {
        DataFileBox r1 = (DataFileBox) lhs;
        DataFileBox r2 = (DataFileBox) rhs;
        return compareByTime(r1, r2);

    }

    public int compareByTime(DataFileBox lhs, DataFileBox rhs) {
        return Long.valueOf(lhs.getMessageSendedTime()).compareTo(
                Long.valueOf(rhs.getMessageSendedTime()));
    }

}

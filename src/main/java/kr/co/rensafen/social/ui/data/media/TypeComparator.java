/*
 * Orders media by getWireType ascending; those values lie between 1 and 100, so the subtraction
 * cannot overflow.
 */
package kr.co.rensafen.social.ui.data.media;

import java.util.Comparator;

class TypeComparator implements Comparator<MediaMessage> {
    @Override
    public int compare(MediaMessage obj1, MediaMessage obj2) {
        return compareByType(obj1, obj2);
    }

    public int compareByType(MediaMessage obj1, MediaMessage obj2) {
        return obj1.getWireType() - obj2.getWireType();
    }
}

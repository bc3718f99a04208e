/*
 * Returns the first attached list row whose tag is a MessageHolderFactory of the given content
 * type. Only the currently laid-out children are scanned, and null is returned when none matches.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.widget.ListView;

public class ViewHolderFinder {

    public static Object findHolder(ListView view, int contentType) {
        int childCount = view.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Object object = view.getChildAt(i).getTag();
            if (object != null && object instanceof MessageHolderFactory) {
                MessageHolderFactory messageHolder = (MessageHolderFactory) object;
                if (messageHolder.getType() == contentType) {
                    return messageHolder;
                }
            }
        }
        return null;
    }

}

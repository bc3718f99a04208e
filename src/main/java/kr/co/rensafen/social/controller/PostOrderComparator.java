/*
 * Orders PostSender entries by mode ascending and, within the same mode, by earlier startTime
 * first.
 */
package kr.co.rensafen.social.controller;

import java.util.Comparator;

class PostOrderComparator implements Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        // Both arguments must be PostSender, or the cast throws ClassCastException.
        return compareEntries((PostSender) object1, (PostSender) object2);
    }

    public int compareEntries(PostSender obj1, PostSender obj2) {
        if (obj1.mode == obj2.mode) {
            return (int) (obj1.startTime - obj2.startTime);
        }

        return obj1.mode - obj2.mode;
    }

}

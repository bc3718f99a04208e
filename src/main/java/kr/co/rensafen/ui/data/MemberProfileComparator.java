/*
 * Orders member usns by whether their contact has a non-default profile image, for
 * DataRoom.sortMembers. Each comparison looks up both contacts through SessionManager.
 */
package kr.co.rensafen.ui.data;

import java.util.Comparator;

import kr.co.rensafen.client.api.SessionManager;

class MemberProfileComparator implements Comparator {

    private static final String DEFAULT_NAME = "thumbnail_default_80";

    final DataRoom room;

    MemberProfileComparator(DataRoom room) {
        this.room = room;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareProfileImage((String)o1, (String)o2);
    }

    /**
     * A usn whose contact is missing or lacks INSTALLED counts as having DEFAULT_NAME. Non-default
     * sorts before default: the result is -1 when only o1 has a custom image, 2 when only o2 does,
     * and 0 when both fall in the same group. Order within a group is therefore left to the stable
     * Collections.sort.
     */
    public int compareProfileImage(String o1, String o2) {
        String user1ProfileName = DEFAULT_NAME;
        DataContact userContact = SessionManager.getConnection().getContactByUsn(o1);

        // A contact without INSTALLED counts as having the default image.
        if (userContact != null && userContact.hasState(DataContact.CONTACT_STATE_INSTALLED)) {
            user1ProfileName = userContact.getProfileImageName();
        }

        String user2ProfileName = DEFAULT_NAME;
        userContact = SessionManager.getConnection().getContactByUsn(o2);
        if (userContact != null && userContact.hasState(DataContact.CONTACT_STATE_INSTALLED)) {
            user2ProfileName = userContact.getProfileImageName();
        }

        int rst = 0;

        if (!user1ProfileName.equals(DEFAULT_NAME) && user2ProfileName.equals(DEFAULT_NAME)) {
            rst = -1;
        } else if (user1ProfileName.equals(DEFAULT_NAME) && !user2ProfileName.equals(DEFAULT_NAME)) {
            rst = 2;
        }

        return rst;
    }
}

/*
 * Turns a friend list delivered to onResult into a LinkedHashMap from friend id to display name,
 * then passes it to the wrapped callback with code 100. Names are sanitized and cut to 40
 * characters. A null list is logged as a warning and forwarded as a null map.
 */
package kr.co.rensafen.client.database;

import java.util.LinkedHashMap;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.facebook.FacebookManager.FacebookFriend;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.social.controller.ResultCallback;

class FacebookFriendCallback implements ResultCallback {
    private final ResultCallback callback;
    final ChatDatabaseHelper helper;

    FacebookFriendCallback(ChatDatabaseHelper helper, ResultCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onResult(int resultCode, Object result, Object extra) {
        List<FacebookFriend> list = (List) result;
        LinkedHashMap friendNames = null;
        if (list != null) {
            friendNames = new LinkedHashMap();
            for (FacebookFriend facebookFriend : list) {
                String name = CommonUtils.sanitizeText(facebookFriend.name);
                // Truncation runs after sanitizing, so a 45-character sanitized name keeps
                // characters 0 to 39.
                if (name.length() > 40) {
                    name = name.substring(0, 40);
                }
                // A repeated id replaces the earlier name but keeps its first position in the map.
                friendNames.put(facebookFriend.id, name);
            }
        } else {
            DebugLog.warn("syncAllContact", "FacebookManager.getInstance().loadFacebookFriend() is null");
        }
        // Code 100 is sent whatever resultCode arrived, including in the null case.
        callback.onResult(100, friendNames, null);
    }
}

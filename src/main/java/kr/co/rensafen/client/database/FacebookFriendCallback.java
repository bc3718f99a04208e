package kr.co.rensafen.client.database;

import java.util.LinkedHashMap;
import java.util.List;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.facebook.FacebookManager.FacebookFriend;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Maps friend id to normalized name, capped at 40 characters. A duplicate id keeps the last name
 * at the first position. A null list passes a null map on. The code is always 100.
 */
class FacebookFriendCallback implements ResultCallback {
    private final /* synthetic */ ResultCallback val$callback;
    final /* synthetic */ ChatDatabaseHelper this$0;

    FacebookFriendCallback(ChatDatabaseHelper chatDatabaseHelper, ResultCallback resultCallback) {
        this$0 = chatDatabaseHelper;
        val$callback = resultCallback;
    }

    @Override
    public void onResult(int i, Object obj, Object obj2) {
        List<FacebookFriend> list = (List) obj;
        LinkedHashMap linkedHashMap = null;
        if (list != null) {
            LinkedHashMap linkedHashMap2 = new LinkedHashMap();
            for (FacebookFriend facebookFriend : list) {
                String name = CommonUtils.sanitizeText(facebookFriend.name);
                if (name.length() > 40) {
                    name = name.substring(0, 40);
                }
                linkedHashMap2.put(facebookFriend.id, name);
            }
            linkedHashMap = linkedHashMap2;
        } else {
            DebugLog.warn("syncAllContact", "FacebookManager.getInstance().loadFacebookFriend() is null");
        }
        val$callback.onResult(100, linkedHashMap, null);
    }
}

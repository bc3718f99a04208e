package kr.co.rensafen.client.database;

import java.util.LinkedHashMap;

import kr.co.rensafen.social.controller.ResultCallback;

class OverwriteMessagesCallback implements ResultCallback {
    private final /* synthetic */ boolean val$overwrite;
    final /* synthetic */ ChatDatabaseHelper this$0;

    OverwriteMessagesCallback(ChatDatabaseHelper chatDatabaseHelper, boolean z) {
        this$0 = chatDatabaseHelper;
        val$overwrite = z;
    }

    @Override
    public void onResult(int i, Object obj, Object obj2) {
        // obj must be a LinkedHashMap or null, or the cast throws ClassCastException.
        LinkedHashMap<String, String> contactList = (LinkedHashMap) obj;
        this$0.syncContact2(contactList, 16384, val$overwrite);
    }
}

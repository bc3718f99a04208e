package kr.co.rensafen.client.database;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.social.controller.ResultCallback;

class BroadcastOverwriteCallback implements ResultCallback {
    private final /* synthetic */ Context val$context;
    private final /* synthetic */ boolean val$overwrite;
    final /* synthetic */ ChatDatabaseHelper this$0;

    BroadcastOverwriteCallback(ChatDatabaseHelper chatDatabaseHelper, boolean z, Context context) {
        this$0 = chatDatabaseHelper;
        val$overwrite = z;
        val$context = context;
    }

    @Override
    public void onResult(int i, Object obj, Object obj2) {
        LinkedHashMap<String, String> contactList = (LinkedHashMap) obj;
        this$0.syncContact2(contactList, 16384, val$overwrite);
        // The completion broadcast is sent only after syncContact2 returns.
        val$context.sendBroadcast(new Intent(EventNames.contactSyncContactCompleted));
    }
}

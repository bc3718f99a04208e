/*
 * Feeds a contact map delivered to onResult into ChatDatabaseHelper.syncContact2 with the stored
 * overwrite flag, then broadcasts contactSyncContactCompleted through the captured Context so that
 * listeners learn the sync has finished.
 */
package kr.co.rensafen.client.database;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.social.controller.ResultCallback;

class BroadcastOverwriteCallback implements ResultCallback {
    private final Context context;
    private final boolean overwrite;
    final ChatDatabaseHelper helper;

    BroadcastOverwriteCallback(ChatDatabaseHelper helper, boolean overwrite, Context context) {
        this.helper = helper;
        this.overwrite = overwrite;
        this.context = context;
    }

    @Override
    public void onResult(int resultCode, Object result, Object extra) {
        LinkedHashMap<String, String> contactList = (LinkedHashMap) result;
        // The broadcast on the next line is sent only after syncContact2 returns, so receivers see
        // the table after the sync.
        helper.syncContact2(contactList, 16384, overwrite);
        context.sendBroadcast(new Intent(EventNames.contactSyncContactCompleted));
    }
}

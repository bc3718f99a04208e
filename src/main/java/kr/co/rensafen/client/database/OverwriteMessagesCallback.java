/*
 * Passes a contact map delivered to onResult to ChatDatabaseHelper.syncContact2 with the stored
 * overwrite flag. Unlike BroadcastOverwriteCallback, it sends no completion event afterwards.
 */
package kr.co.rensafen.client.database;

import java.util.LinkedHashMap;

import kr.co.rensafen.social.controller.ResultCallback;

class OverwriteMessagesCallback implements ResultCallback {
    private final boolean overwrite;
    final ChatDatabaseHelper helper;

    OverwriteMessagesCallback(ChatDatabaseHelper helper, boolean overwrite) {
        this.helper = helper;
        this.overwrite = overwrite;
    }

    @Override
    public void onResult(int resultCode, Object result, Object extra) {
        // result must be a LinkedHashMap or null, or the cast throws ClassCastException.
        LinkedHashMap<String, String> contactList = (LinkedHashMap) result;
        // Runs synchronously on whichever thread invokes onResult.
        helper.syncContact2(contactList, 16384, overwrite);
    }
}

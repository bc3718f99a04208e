package kr.co.rensafen.client.database;

import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Discards every result, for calls that require a callback but need no follow-up.
 */
class EmptyResultCallback implements ResultCallback {
    final /* synthetic */ ChatDatabaseHelper this$0;

    EmptyResultCallback(ChatDatabaseHelper chatDatabaseHelper) {
        this$0 = chatDatabaseHelper;
    }

    @Override
    public void onResult(int i, Object obj, Object obj2) {
    }
}

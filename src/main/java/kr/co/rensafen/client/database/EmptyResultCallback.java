/*
 * A ResultCallback whose onResult ignores its code, result and extra and returns at once.
 */
package kr.co.rensafen.client.database;

import kr.co.rensafen.social.controller.ResultCallback;

class EmptyResultCallback implements ResultCallback {
    final ChatDatabaseHelper helper;

    EmptyResultCallback(ChatDatabaseHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResult(int resultCode, Object result, Object extra) {
    }
}

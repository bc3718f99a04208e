/*
 * Queue task that looks up an account value for a stored room id and key through the session
 * connection and passes the result to an optional callback.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.controller.ResultCallback;

class ApiRequestTask extends BaseNamedItem {
    private int roomId;
    private String key;
    private ResultCallback callback;

    public ApiRequestTask(int roomId, String key, ResultCallback callback) {
        this.roomId = roomId;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public boolean isEnabled() {
        String value = SessionManager.getConnection().lookupAccount(roomId, key);
        if (callback != null) {
            // Reports status 200 with whatever lookupAccount returned, null included, and always
            // passes null as the third argument.
            callback.onResult(200, value, null);
        }

        return false;
    }
}

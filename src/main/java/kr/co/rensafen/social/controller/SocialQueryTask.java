/*
 * The request runs synchronously in isEnabled, and the callback is always called. The code is 0
 * when any response string came back and -1 when the response is null or the call throws.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.SocialHttpClient;

/**
 * Fetches brand room data for roomUsn and hands the raw response to the callback.
 */
class SocialQueryTask extends BaseNamedItem {
    String roomUsn;
    ResultCallback callback;

    public SocialQueryTask(String roomUsn, ResultCallback callback) {
        this.roomUsn = roomUsn;
        this.callback = callback;
    }

    @Override
    public boolean isEnabled() {
        String response = null;
        // Remains -1 for a null response or an exception, in which case the callback also receives
        // a null response.
        int retCode = -1;
        try {
            response = SocialHttpClient.getInstance().getBrandRoom(roomUsn);
            if (response != null) {
                retCode = 0;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The callback must be non-null, because it is called without a check.
        callback.onResult(retCode, response, null);
        return false;
    }
}

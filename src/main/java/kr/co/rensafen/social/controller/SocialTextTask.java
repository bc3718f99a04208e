/*
 * Deletes a profile history entry identified by type and id over HTTP. When a callback is set, it
 * reports 1 for a non-empty response and -1 for a null or empty one, together with the raw
 * response.
 */
package kr.co.rensafen.social.controller;

import android.text.TextUtils;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.SocialHttpClient;

class SocialTextTask extends BaseNamedItem {
    private int type;
    private int id;
    private ResultCallback callback;

    public SocialTextTask(int type, int id, ResultCallback callback) {
        this.type = type;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public boolean isEnabled() {
        String html = SocialHttpClient.getInstance().deleteProfileHistory(type, id);
        if (callback != null) {
            // Success is reported as 1 here, not the 0 used by the other tasks, so callers must
            // test for 1.
            int retCode = TextUtils.isEmpty(html) ? -1 : 1;
            callback.onResult(retCode, html, null);
        }

        return false;
    }
}

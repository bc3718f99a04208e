/*
 * Turns a deletion outcome fixed at construction into a broadcast that any registered receiver can
 * read. Receivers get the flag back with getBooleanExtra on the "result" key.
 */
package kr.co.rensafen.ui;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.ui.data.SocialPost;

/**
 * Broadcasts socialPostDeleteComplete through SessionManager's context, carrying only the boolean under
 * "result". It always returns false.
 */
class SendResultBroadcastTask extends BaseNamedItem {
    SocialPost item;
    boolean result;
    
    public SendResultBroadcastTask(SocialPost item, boolean result) {
        this.item = item;
        this.result = result;
    }

    @Override
    public boolean isEnabled() {
        Intent intent = new Intent(EventNames.socialPostDeleteComplete);
        intent.putExtra("result", result);
        // sendBroadcast is asynchronous, so receivers run after isEnabled has already returned.
        SessionManager.getContext().sendBroadcast(intent);
        return false;
    }

}

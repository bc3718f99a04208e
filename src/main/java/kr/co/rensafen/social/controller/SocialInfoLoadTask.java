package kr.co.rensafen.social.controller;

import android.os.Bundle;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.ui.LegacyFailureLogger;

/**
 * Loads main info and the remaining counts.
 */
class SocialInfoLoadTask extends BaseNamedItem {
    private Bundle info;
    ResultCallback callback;
    
    public SocialInfoLoadTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isEnabled() {
        String html = SocialApi.getInstance().checkInvitation();

        selected = SocialJsonParser.isFail(html);
        // On failure, index and info keep their earlier values, so info is null if the first run
        // fails.
        if (selected) {
            LegacyFailureLogger.logLegacyFailure();
        }
        else {
            index = SocialJsonParser.parseReturnCode(html);
            info = SocialJsonParser.parseRemainCount(html);
        }
        
        if(callback != null) {
            // Code 0 is passed whether or not the fetch failed.
            callback.onResult(0, info, null);
        }
        return false;
    }
}

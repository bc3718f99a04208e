/*
 * Checks invitation status through the social API within isEnabled. The return code and a Bundle
 * of remaining counts are left in the inherited index field and in info, then passed to the
 * optional callback.
 */
package kr.co.rensafen.social.controller;

import android.os.Bundle;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.ui.LegacyFailureLogger;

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
        // A failed response is logged and reported as -1, with info left null.
        if (selected) {
            LegacyFailureLogger.logLegacyFailure();
            index = -1;
        }
        else {
            index = SocialJsonParser.parseReturnCode(html);
            info = SocialJsonParser.parseRemainCount(html);
        }
        
        // The callback runs on whichever thread executes isEnabled, before that method returns. On
        // success info holds the parsed counts.
        if(callback != null) {
            callback.onResult(index, info, null);
        }
        return false;
    }
}

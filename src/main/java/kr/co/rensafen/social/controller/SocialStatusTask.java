package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.SocialApi;

/**
 * Deletes the profile image and reports 0 on success and -1 otherwise. The callback is optional.
 */
class SocialStatusTask extends BaseNamedItem {
    ResultCallback callback;
    
    public SocialStatusTask(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isEnabled() {
        boolean success = SocialApi.getInstance().deleteProfileImg();
        int retCode = -1;
        if (success) {
            retCode = 0;
        }
        if(callback != null) {
            callback.onResult(retCode, null, null);
        }
        return false;
    }
}

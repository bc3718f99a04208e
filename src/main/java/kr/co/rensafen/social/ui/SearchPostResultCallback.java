/*
 * Receives a post search result and hands it to SearchPostResultTask on the UI thread. For status
 * -30, arg1 is read as an error message and items stays null. For any other status, arg1 is cast
 * to a post list.
 */
package kr.co.rensafen.social.ui;

import java.util.ArrayList;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialPost;

class SearchPostResultCallback implements ResultCallback {
    final SocialSearchPostActivity activity;

    SearchPostResultCallback(SocialSearchPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, Object arg1, Object arg2) {
        ArrayList<SocialPost> items = null;
        String errorMsg = null;
        // status -30 carries an error message instead of a result list
        if (status == -30) {
            errorMsg = (String) arg1;
        } else {
            items = (ArrayList<SocialPost>) arg1;
        }
        activity.runOnUiThread(new SearchPostResultTask(this, items, status, errorMsg));
    }
}

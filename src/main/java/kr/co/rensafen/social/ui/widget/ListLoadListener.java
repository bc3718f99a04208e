/*
 * Result callback for a post-list load that casts the result to a list and hands it, the code and
 * the callback object to ListLoadRunnable on the UI thread.
 */
package kr.co.rensafen.social.ui.widget;

import java.util.ArrayList;

import kr.co.rensafen.social.controller.ResultCallback;

class ListLoadListener implements ResultCallback {

    final SocialNewsFragment outer;

    ListLoadListener(SocialNewsFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onResult(int resultCode, Object resultObj, Object callback) {
        // resultObj must be an ArrayList or null, otherwise this cast throws.
        ArrayList list = (ArrayList) resultObj;
        outer.main.runOnUiThread(new ListLoadRunnable(this, resultCode, list, callback));
    }
}

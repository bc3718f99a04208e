/*
 * Result callback for the count request. A positive count reloads the fragment's UI, every count
 * is passed to the SocialMain activity, and the guide is then marked checked.
 */
package kr.co.rensafen.social.ui.widget;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.SocialMain;

class UnreadCountListener implements ResultCallback {

    final SocialNewsFragment outer;

    UnreadCountListener(SocialNewsFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onResult(int resultCode, Object resultObj, Object extra) {
        // resultObj must be a non-null Integer, otherwise the cast or unboxing throws before any
        // UI update.
        int count = ((Integer) resultObj).intValue();
        if (count > 0) {
            outer.reloadUi();
        }

        ((SocialMain) outer.getActivity()).setUserCount(count);
        outer.guideChecked = true;
    }
}

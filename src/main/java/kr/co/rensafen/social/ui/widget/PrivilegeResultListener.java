/*
 * Result callback for the privilege request. On id 0 it stores the privilege, passes it to the
 * adapter and starts loading posts. On any other id it notifies the main view and ends the refresh
 * on the UI thread.
 */
package kr.co.rensafen.social.ui.widget;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;

class PrivilegeResultListener implements ResultCallback {

    final SocialNewsFragment outer;

    PrivilegeResultListener(SocialNewsFragment fragment) {
        outer = fragment;
    }

    @Override
    public void onResult(int handlerId, Object resultObj, Object data) {
        if (handlerId == 0) {
            // Without an adapter the result is dropped, so neither the privilege nor the post load
            // happens.
            if (outer.adapter == null) {
                return;
            }

            outer.privilege = (DataSocialPrivilege) resultObj;
            outer.adapter.setPrivilege(outer.privilege);
            outer.loadPosts(-1, -1L);
        } else if (outer.main == null) {
            return;
        } else {
            outer.notifyMainLoadMore();
            outer.main.runOnUiThread(new PrivilegeRefreshRunnable(this, handlerId));
        }
    }
}

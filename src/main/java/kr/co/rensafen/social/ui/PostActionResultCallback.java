/*
 * Maps a post action's result status onto the activity's handleResult and the alarm notifier.
 * SocialDataStore.getOpenRoom is called for socialId first. Each listed status then forwards
 * postId and msgId with a code, and unlisted statuses do nothing.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.ui.AlarmNotifier;

class PostActionResultCallback implements ResultCallback {
    final SocialSearchPostActivity activity;

    PostActionResultCallback(SocialSearchPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, Object result, Object extra) {
        // extra must be a String message id and result an Integer post id. A null result throws on
        // unboxing.
        String msgId = (String) extra;
        int postId = (Integer) result;
        SocialDataStore.getOpenRoom(activity.socialId);
        switch (status) {
            case 0: {
                activity.handleResult(postId, msgId, 0);
                // Status 0 passes 0 to handleResult but 2 to showDownloadResult.
                AlarmNotifier.getInstance().showDownloadResult(2);
                break;
            }
            case 1:
            case 2:
            // Statuses 1 to 3 collapse into -1 for both calls. Status 5 reaches only handleResult,
            // and 6 notifies with 0 before forwarding 6 unchanged.
            case 3: {
                activity.handleResult(postId, msgId, -1);
                AlarmNotifier.getInstance().showDownloadResult(-1);
                break;
            }
            case 5: {
                activity.handleResult(postId, msgId, 5);
                break;
            }
            case 6: {
                AlarmNotifier.getInstance().showDownloadResult(0);
                activity.handleResult(postId, msgId, status);
                break;
            }
        }
    }
}

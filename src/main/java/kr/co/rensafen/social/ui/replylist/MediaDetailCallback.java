/*
 * Result callback that forwards each finished media job to the detail activity's
 * postDownloadStatus, reducing the reported type to a status of 0, -1 or 5.
 */
package kr.co.rensafen.social.ui.replylist;

import kr.co.rensafen.social.controller.ResultCallback;

class MediaDetailCallback implements ResultCallback {
    
    final SocialReplyMediaDetailActivity detailActivity;

    MediaDetailCallback(SocialReplyMediaDetailActivity activity) {
        detailActivity = activity;
    }

    @Override
    public void onResult(int type, Object target, Object key) {
        String keyStr = (String) key;
        int id = (Integer) target;
        // Types 1 to 3 all become -1; any other type, such as 4, posts nothing.
        switch (type) {
            case 0:
                detailActivity.postDownloadStatus(id, keyStr, 0);
                break;
            case 1:
            case 2:
            case 3:
                detailActivity.postDownloadStatus(id, keyStr, -1);
                break;
            case 5:
                detailActivity.postDownloadStatus(id, keyStr, 5);
                break;
        }
    }
}

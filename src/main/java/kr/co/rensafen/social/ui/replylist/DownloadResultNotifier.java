/*
 * Runnable that reports one download outcome: it removes the key from
 * SocialDataStore.selectedUsns, shows a short toast picked from the result code, and calls
 * setLoading(false) on the activity only when stage is 3.
 */
package kr.co.rensafen.social.ui.replylist;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class DownloadResultNotifier implements Runnable {
    
    final SocialReplyMediaDetailActivity detailActivity;
    private final String key;
    private final int resultCode;
    private final int stage;

    DownloadResultNotifier(SocialReplyMediaDetailActivity activity, String key, int resultCode, int stage) {
        detailActivity = activity;
        this.key = key;
        this.resultCode = resultCode;
        this.stage = stage;
    }

    @Override
    public void run() {
        SocialDataStore.selectedUsns.remove(key);
        
        // Failure is the default message, so any code other than 0 or 5, such as -1, shows
        // download_failed.
        int msgResId = R.string.download_failed;
        if (resultCode == 0) {
            msgResId = R.string.download_success;
        } else if (resultCode == 5) {
            msgResId = R.string.save_gallery_success;
        }
        
        Toast.makeText(detailActivity, detailActivity.getString(msgResId), Toast.LENGTH_SHORT).show();
        if (stage == 3) {
            detailActivity.setLoading(false);
        }
    }
}

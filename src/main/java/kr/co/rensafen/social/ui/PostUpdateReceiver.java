/*
 * Reloads the search-post list when a list-invalidate broadcast names this activity's social id.
 * Broadcasts with a null or different action are ignored.
 */
package kr.co.rensafen.social.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.social.ui.data.ReadMarkCache;
import kr.co.rensafen.ui.SocialMain;

class PostUpdateReceiver extends BroadcastReceiver {
    final SocialSearchPostActivity activity;

    PostUpdateReceiver(SocialSearchPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals(EventNames.socialPostListInvalidate)) {
                // The social_id extra is a serialized object array. It is converted to integers
                // before being checked for socialId.
                Object[] socialIds = (Object[]) intent.getSerializableExtra("social_id");
                if (SocialMain.containsValue(
                        SocialMain.toIntegers(socialIds), activity.socialId)) {
                    activity.resetAndLoad();
                    // Called only after the reload has been started, with 1 and the activity's
                    // social id.
                    ReadMarkCache.isMarked(1, activity.socialId);
                }
            }
        }
    }
}

/*
 * Broadcast receiver that, on a socialReplyListInvalidate broadcast whose ids match the list
 * activity's roomId and postId, calls refresh and then refreshHeader.
 */
package kr.co.rensafen.social.ui.replylist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SocialReplyReceiver extends BroadcastReceiver {
    
    final SocialReplyListActivity listActivity;

    SocialReplyReceiver(SocialReplyListActivity activity) {
        listActivity = activity;
    }

    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals(kr.co.rensafen.EventNames.socialReplyListInvalidate)) {
                // Missing extras read as 0, so a broadcast without them refreshes only an activity
                // whose roomId and postId are both 0.
                int socialId = intent.getIntExtra("social_id", 0);
                int socialId2 = intent.getIntExtra("social_id2", 0);
                if (listActivity.roomId == socialId && listActivity.postId == socialId2) {
                    listActivity.refresh();
                    listActivity.refreshHeader();
                }
            }
        }
    }
}

/*
 * Broadcast receiver for SocialMain that reacts to three kinds of actions. It handles a post-list
 * invalidation naming this room and a request to drop notification-driven state, and passes item
 * actions and list refreshes on to SocialMain.
 */
package kr.co.rensafen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.social.ui.data.ReadMarkCache;

class SocialMainReceiver extends BroadcastReceiver {
    final SocialMain owner;

    SocialMainReceiver(SocialMain owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals(EventNames.socialPostListInvalidate)) {
                // The "social_id" extra is a serialized array converted to integers, and only
                // broadcasts listing the owner's roomId act.
                if (SocialMain.containsValue(
                        SocialMain.toIntegers((Object[]) intent.getSerializableExtra("social_id")),
                        owner.roomId)) {
                    // Only tabs 0 and 1 holding a post fragment get event 0.
                    // ReadMarkCache.isMarked(1, roomId) runs for every matching broadcast,
                    // whatever the tab.
                    if ((owner.currentTab == 0 || owner.currentTab == 1) && owner.isPostFragment()) {
                        owner.pagerAdapter.getFragment(owner.currentTab).onFragmentEvent(0, null);
                    }
                    ReadMarkCache.isMarked(1, owner.roomId);
                }
            } else if (action.equals(EventNames.removeNotificationFlags)) {
                // The notification extras are removed from the stored intent, and the matching
                // fields are reset. After this, neither the intent nor the fields carry the
                // notification's action.
                owner.getIntent().removeExtra("s.from.noti");
                owner.getIntent().removeExtra("s.action");
                owner.getIntent().removeExtra("s.thread.recv.id");
                owner.actionPost = false;
                owner.actionReply = false;
                owner.actionDownload = false;
                owner.threadRecvId = "";
                owner.hasSpecialAction = false;
            } else if (action.equals(EventNames.socialReplyActivity) || action.equals(EventNames.socialPostListRefresh)) {
                // Item actions and list refreshes are handed to SocialMain along with the intent.
                SocialMain.handleItemAction(owner, intent);
            }
        }
    }
}

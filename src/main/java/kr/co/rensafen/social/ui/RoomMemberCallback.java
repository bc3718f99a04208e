/*
 * Continues after room member data is loaded. The path is chosen by the invite flag, never by
 * status. With invite set, it opens the invite screen with filter lists built from the stored
 * friends and pending users. Otherwise it refreshes the member list and marks alarms read.
 */
package kr.co.rensafen.social.ui;

import android.content.Intent;

import java.util.ArrayList;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.data.DataSocialUser;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class RoomMemberCallback implements ResultCallback {
    private final boolean invite;
    final SocialRoomMemberActivity activity;

    RoomMemberCallback(SocialRoomMemberActivity activity, boolean invite) {
        this.activity = activity;
        this.invite = invite;
    }

    @Override
    public void onResult(int status, Object arg1, Object arg2) {
        // Progress is hidden before either path. The non-invite path may show it again while room
        // info loads.
        activity.hideProgress();
        if (invite) {
            SocialDataStore.getOpenRoom(activity.socialId);
            Intent intent = new Intent(activity, SocialInviteActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("extra.social.id", activity.socialId);
            ArrayList cur = new ArrayList();
            ArrayList wait = new ArrayList();
            // Users whose status is neither 1 nor 0 end up in neither list.
            ArrayList<DataSocialUser> allDatas = new ArrayList<DataSocialUser>();
            allDatas.addAll(SocialDataStore.getFriends());
            allDatas.addAll(SocialDataStore.getPendingUsers());
            // status 1 marks current members, status 0 marks waiting ones
            for (DataSocialUser user : allDatas) {
                if (user.getStatus() == 1)
                    cur.add(user.getUsn());
                else if (user.getStatus() == 0)
                    wait.add(user.getUsn());
            }
            intent.putExtra("s.filter.list.current", cur);
            intent.putExtra("s.filter.list.waiting", wait);
            intent.putExtra("extra.social.u.animation", false);
            intent.putExtra("extra.social.is.host", activity.privilege.isMaster());
            // The result comes back with request code 1012. The invite screen is told whether the
            // caller is the room master.
            activity.startActivityForResultWithAnim(intent, 1012, false);
        } else {
            if (activity.hasUnknownUser()) {
                activity.showProgress();
                activity.loadRoomInfo();
            }
            // The list refresh is posted to the UI thread, and markAlarmsRead is queued right
            // after it with activity.loadUser passed through.
            activity.runOnUiThread(new RoomMemberRefreshTask(this));
            SocialTaskQueue.markAlarmsRead(activity.socialId,
                    -1,
                    -1,
                    5,
                    activity.loadUser);
        }
    }
}

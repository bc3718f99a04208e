/*
 * Broadcast receiver for the member screen that handles three actions. A list invalidation posts
 * an adapter refresh. A privilege update result hides progress and shows a toast on failure. A
 * room delete result hides progress and posts a success or failure task. A null action or any
 * other action is ignored.
 */
package kr.co.rensafen.social.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;

class MemberReceiver extends BroadcastReceiver {
    final SocialRoomMemberActivity activity;

    MemberReceiver(SocialRoomMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals(EventNames.socialRoomMemberListInvalidate)) {
                // The refresh is skipped until both the adapter and the list view exist.
                if (this.activity.memberAdapter != null && this.activity.memberListView != null) {
                    this.activity.runOnUiThread(new MemberListRefreshTask(this));
                }
            } else if (action.equals(EventNames.socialManageStaffUpdatePrivilege)) {
                // A missing result extra defaults to false, so it counts as a failure and the
                // toast shows.
                boolean success = intent.getBooleanExtra("result", false);
                this.activity.hideProgress();
                if (!success) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.social_update_privilege_failed_reason_network), Toast.LENGTH_LONG).show();
                }
            } else if (action.equals(EventNames.socialDeleteRoomComplete)) {
                // A missing retCode defaults to -1, which is not 0, so it goes to the failure
                // task.
                int retCode = intent.getIntExtra("retCode", -1);
                String[] phoneNumber = intent.getStringArrayExtra("phoneNumber");
                this.activity.hideProgress();
                if (retCode == 0) {
                    // Returning here keeps the failure task from being posted as well.
                    this.activity.runOnUiThread(new MemberRemovedTask(this, phoneNumber));
                    return;
                }
                this.activity.runOnUiThread(new MemberRemoveFailedTask(this, retCode));
            }
        }
    }
}

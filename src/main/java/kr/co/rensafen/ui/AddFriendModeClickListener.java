/*
 * Handles a click whose action depends on the AddFriendActivity's current mode. Modes 4096 and
 * 16384 each record an analytics event and open AccountManageActivity for a result; any other mode
 * ignores the click.
 */
package kr.co.rensafen.ui;

import android.content.Intent;
import android.view.View;

import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.ui.account.AccountManageActivity;

class AddFriendModeClickListener implements View.OnClickListener {
    final AddFriendActivity activity;

    AddFriendModeClickListener(AddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both handled modes start AccountManageActivity with request code 0 and differ only in
        // the label they log, so the activity's result handler cannot tell them apart by request
        // code.
        switch (this.activity.mode) {
            case 4096:
                AnalyticsTracker.getInstance().trackTimedEvent(StatLabels.CATEGORY_ADD_FRIEND, StatLabels.ACTION_ACCOUNT_MANAGE, StatLabels.LABEL_MODE_4096, 0L);
                this.activity.startActivityForResult(new Intent(this.activity, AccountManageActivity.class), 0);
                return;
            case 16384:
                AnalyticsTracker.getInstance().trackTimedEvent(StatLabels.CATEGORY_ADD_FRIEND, StatLabels.ACTION_ACCOUNT_MANAGE, StatLabels.LABEL_MODE_16384, 0L);
                this.activity.startActivityForResult(new Intent(this.activity, AccountManageActivity.class), 0);
                return;
            default:
                return;
        }
    }
}

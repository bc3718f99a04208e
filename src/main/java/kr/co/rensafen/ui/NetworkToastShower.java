package kr.co.rensafen.ui;

import android.widget.Toast;

import kr.co.rensafen.DebugLog;

class NetworkToastShower implements Runnable {

    final ProfileActivity activity;
    private final int msgResId;
    private final int duration;

    NetworkToastShower(ProfileActivity profileActivity, int msgResId, int duration) {
        this.activity = profileActivity;
        this.msgResId = msgResId;
        this.duration = duration;
    }

    @Override
    public void run() {
        // One toast is created once and reused across calls.
        if (this.activity.toast == null) {
            DebugLog.debug("Tidewalker", "Create network toast");
            this.activity.toast = Toast.makeText(this.activity.getApplicationContext(), msgResId, duration);
            this.activity.toast.show();
            return;
        }
        DebugLog.debug("Tidewalker", "Using exists network toast");
        // While the toast is still on screen the call is dropped, so repeated errors do not queue.
        // Otherwise its text and duration are replaced before it is shown.
        if (this.activity.toast.getView() == null || !this.activity.toast.getView().isShown()) {
            DebugLog.debug("Tidewalker", "Showing network toast");
            this.activity.toast.setText(msgResId);
            this.activity.toast.setDuration(duration);
            this.activity.toast.show();
        }
    }

}

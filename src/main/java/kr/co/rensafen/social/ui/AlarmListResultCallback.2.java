package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class AlarmListResultCallback implements ResultCallback {
    final SocialAlarmListActivity activity;

    AlarmListResultCallback(SocialAlarmListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, Object obj, Object obj1) {
        activity.alarmAdapter.setDisplayType(5);
        // obj must be a non-null Integer count. The status is not checked before it is used.
        activity.alarmAdapter.updateCount(2, ((Integer) obj).intValue());
    }
}

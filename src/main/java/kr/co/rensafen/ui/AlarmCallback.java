/*
 * Result callback that reacts to a finished alarm request according to the what code it was built
 * with. For 1005 it reports success to the wrapped callback, and for 9002 or 9003 it asks the
 * parent AlarmNotifier to notify the stored social alarm again with the flag true.
 */
package kr.co.rensafen.ui;

import android.os.Bundle;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;

class AlarmCallback implements ResultCallback {
	final AlarmNotifier parent;
	private final int what;
	private final Bundle bundle;
	private final ResultCallback callback;
	private final DataSocialAlarm alarm;
	
	AlarmCallback(AlarmNotifier parent, int what, Bundle bundle, ResultCallback callback, DataSocialAlarm alarm) {
		this.parent = parent;
		this.what = what;
		this.bundle = bundle;
		this.callback = callback;
		this.alarm = alarm;
	}
	
    public void onResult(int result, Object obj, Object extra) {
        if (what == 1003) {
	        	bundle.getLong("makeTime");
	        	bundle.getInt("max");
	        	bundle.getInt("progress");
        } else if (what == 1005) {
            // Reports result 0 with no payload, whatever result arrived here; a null callback is
            // skipped.
            if (callback != null) callback.onResult(0, null, null);
        } else if (what == 9002 ||
                  (what == 9003)) {
            parent.notifySocialAlarm(alarm, true);
        }
    }
}

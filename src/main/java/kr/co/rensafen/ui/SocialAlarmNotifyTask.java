/*
 * Handles one social alarm. If notify is true, the alarm is logged and passed to
 * AlarmNotifier.notifySocialAlarm with false. Otherwise it is only logged, as an error. In both
 * cases two mainUiControl broadcasts follow, and the method returns false.
 */
package kr.co.rensafen.ui;

import android.content.Intent;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;

class SocialAlarmNotifyTask extends BaseNamedItem {

	DataSocialAlarm alarm;
	boolean notify;

	public SocialAlarmNotifyTask(DataSocialAlarm alarm, boolean notify) {
		this.alarm = alarm;
		this.notify = notify;
	}

	@Override
	public boolean isEnabled() {

		if (notify) {
			DebugLog.debug("SOCIAL_N_PROTOCOL", "will notify " + alarm.getAlarmType());
			DebugLog.logToFile("SOCIAL_N_PROTOCOL", "will notify " + alarm.getAlarmType());
			AlarmNotifier.getInstance().notifySocialAlarm(alarm, false);
		} else {
			DebugLog.error("SOCIAL_N_PROTOCOL", "don't notify " + alarm.getAlarmType());
			DebugLog.logToFile("SOCIAL_N_PROTOCOL", "don't notify " + alarm.getAlarmType());
		}

		// Both intents go out whatever the notify flag is. The first carries item 202. The second
		// carries item 502 and the alarm type. alarm must not be null, because every path reads
		// getAlarmType.
		Intent i = new Intent(EventNames.mainUiControl);
		Intent i2 = new Intent(EventNames.mainUiControl);
		i.putExtra("extra.b.item", 202);
		i2.putExtra("extra.b.item", 502);
		i2.putExtra("extra.value.1", alarm.getAlarmType());

		SessionManager.getContext().sendBroadcast(i);
		SessionManager.getContext().sendBroadcast(i2);

		return false;
	}

}

/*
 * Adds the given social alarm through the session connection and returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;

class SocialAlarmSaveJob extends BaseNamedItem {

	DataSocialAlarm alarm;

	public SocialAlarmSaveJob(DataSocialAlarm alarm) {
		this.alarm = alarm;
	}

	@Override
	public boolean isEnabled() {

		SessionManager.getConnection().addSocialAlarm(alarm);

		return false;
	}

}

/*
 * Removes one alarm from the local social data store and then submits its alarm id as an event,
 * all inside isEnabled, which always returns false.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.ui.data.DataSocialAlarm;
import kr.co.rensafen.social.ui.data.SocialDataStore;
import kr.co.rensafen.client.controller.ControllerDispatcher;

class AlarmDeleteTask extends BaseNamedItem {

	DataSocialAlarm alarm = null;
	
	
	public AlarmDeleteTask(DataSocialAlarm alarm) {
		this.alarm = alarm;
	}
	
	@Override
	public boolean isEnabled() {
		// With a null alarm, nothing is removed or submitted.
		if (alarm!=null) {
			SocialDataStore.removeAlarm(alarm);
			ControllerDispatcher.submitEvent(alarm.getAlarmId());			
		}
		
		return false;
	}

	
}

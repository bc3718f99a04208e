/*
 * Routes title-bar actions. Type 2 closes the input screen. Type 3 saves the room name when
 * editType is 1 and the description otherwise. Other types are ignored.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.ui.TitleLayer;

class InfoInputTitleListener implements TitleLayer.ActionListener {
	
	final SocialInfoInputActivity activity;
	
	InfoInputTitleListener(SocialInfoInputActivity instance) {
		this.activity = instance;
	}
	
	@Override
	public void onAction(int type, Object obj) {
		if (type == 2) {
			
			activity.finish();
			
		} else if (type == 3) {
			
			if (activity.editType == 1) {
				activity.saveRoomName();
			} else {
				activity.saveRoomDescription();
			}
		}
	}
}

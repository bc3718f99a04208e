/*
 * Checkbox click listener that saves the box's new checked state as the "Alarm.sticker" preference
 * and passes the same value to AlarmNotifier's alarm flag, keeping stored and live settings in
 * step.
 */
package kr.co.rensafen.ui.messeagepopup;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.AlarmNotifier;

class StickerAlarmClickListener implements OnClickListener {
	StickerAlarmClickListener(
			MessagePopupStickerActivity activity,
			CheckBox check) {
		super();
		this.activity = activity;
		checkBox = check;
	}

	@Override
	public void onClick(View v) {
		PrefManager.getInstance()
		.putBoolean(activity, "Alarm.sticker",
				checkBox.isChecked());			
		AlarmNotifier.getInstance().setAlarmFlag("Alarm.sticker", checkBox.isChecked());
	}
	
	final MessagePopupStickerActivity activity;
	private final CheckBox checkBox;
}

package kr.co.rensafen.ui.messeagepopup;

import android.view.View;
import android.widget.CheckBox;

import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.ui.AlarmNotifier;

/**
 * Stores the checkbox state under "Alarm.sticker" in preferences first, then gives the same value
 * to AlarmNotifier, so the saved and live flags agree.
 */
class StickerAlarmClickListener implements View.OnClickListener {
	final MessagePopupStickerActivity activity;
	private final CheckBox checkBox;

	StickerAlarmClickListener(MessagePopupStickerActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		PrefManager.getInstance().putBoolean(MessagePopupStickerActivity.instance,"Alarm.sticker",checkBox.isChecked());
		AlarmNotifier.getInstance().setAlarmFlag("Alarm.sticker", checkBox.isChecked());
	}
}

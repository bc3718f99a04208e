package kr.co.rensafen.ui;

import android.widget.SeekBar;

class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

	final ChatroomSetting_Textsize textSizeSetting;

	TextSizeSeekListener(ChatroomSetting_Textsize textSizeSetting) {
		this.textSizeSetting = textSizeSetting;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBr, int progress, boolean fromUser) {
		// The size is stored on every change. The changed flag is set only when a listener was
		// notified.
		textSizeSetting.textSize = progress;
		if( textSizeSetting.sizeChangeListener != null ){
			textSizeSetting.sizeChangeListener.onChanged(this.textSizeSetting.textSize, 2, null);
			textSizeSetting.changed = true;
		}
	}
}

/*
 * Copies SeekBar progress into the text-size screen's itemCount and reports it to that screen's
 * callback.
 */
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
		// itemCount is updated even when there is no callback.
		textSizeSetting.itemCount = progress;
		if( textSizeSetting.callback != null ){
			// Reports the value with code 2. userChanged is set only when a callback exists, and
			// it is set whether or not fromUser is true, so a setProgress call from code also sets
			// it.
			textSizeSetting.callback.onValueChanged(this.textSizeSetting.itemCount, 2, null);
			textSizeSetting.userChanged = true;
		}
	}
}

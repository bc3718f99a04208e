package kr.co.rensafen.sticker.app;

import android.widget.SeekBar;

/**
 * Brush and eraser size bars: a change sets the cut canvas's brush size; the bar fades out a
 * second after the finger leaves it.
 */
class BrushSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final SelfStickerCutActivity activity;

	BrushSeekBarListener(SelfStickerCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		activity.cutCanvas.setBrushSize(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.handler.removeMessages(2);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// 2: fade out the bar
		activity.handler.sendEmptyMessageDelayed(2, 1000);
	}
}

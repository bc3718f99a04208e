package kr.co.rensafen.sticker.app;

import android.view.View;

import kr.co.rensafen.R;

/**
 * The cut screen's tool buttons: brush or eraser, the mask shapes, and move mode.
 */
class ToolClickListener implements View.OnClickListener {

	final SelfStickerCutActivity activity;

	ToolClickListener(SelfStickerCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBrush:
		case R.id.btnEraser:
			activity.selectTool(v);
			break;
		case R.id.btnCropFree:
		case R.id.btnCropCircle:
		case R.id.btnCropRect:
		case R.id.btnCropHeart:
		case R.id.btnCropBallon:
			activity.updateMaskTool(v);
			break;
		case R.id.btnTouchMode:
			activity.toggleTouchMode();
			break;
		}
	}
}

/*
 * Handles GIF decode events for a StickerView. For codes 1192 and 1195 it hides the progress bar
 * and sets play mode 2 when animation is disabled, or redraws otherwise.
 */
package kr.co.rensafen.sticker;

import android.view.View;

import kr.co.rensafen.social.controller.ResultCallback;

class StickerViewEventCallback implements ResultCallback {

	final StickerView owner;

	StickerViewEventCallback(StickerView view) {
		owner = view;
	}

	@Override
	public void onResult(int resultCode, Object arg0, Object arg1) {
		// progressBar is null after releaseViews, so events that arrive later are ignored.
		if(owner.progressBar ==null)
			return;
		switch (resultCode) {
		case 1192:
			if(!owner.gifSticker.isAnimationEnabled()) owner.gifSticker.setPlayMode(2);
			else owner.gifSticker.invalidate();

			// 프로그래스 바 종료
			owner.progressBar.setVisibility(View.GONE);
			break;
		case 1195:
			owner.progressBar.setVisibility(View.GONE);
			if(!owner.gifSticker.isAnimationEnabled()) owner.gifSticker.setPlayMode(2);
			else owner.gifSticker.invalidate();

			// 프로그래스 바 종료
			owner.progressBar.setVisibility(View.GONE);
			break;
            default:
                break;
        }
    }


}

/*
 * Only result 0 does anything: the loaded image becomes the view's drawer, its info and source
 * rect are applied, then the animation starts if a start is pending, otherwise a redraw is
 * requested.
 */
package kr.co.rensafen.sticker.ui;

import kr.co.rensafen.DebugLog;

class DrawerLoadCallback implements StickerImage.LoadCallback {
	final SelfStickerView view;

	DrawerLoadCallback(SelfStickerView view) {
		this.view = view;
	}

	@Override
	public void onLoaded(int result, StickerImage image)
	{
		switch (result) {
		case 0: {
			DebugLog.debug("sticker", String.format(" - loadDrawer() , genFrameDrawer() result back "));
			view.drawer = image;

			view.applyDrawerInfo(view.drawer);
			view.updateSrcRect();

			if (view.pendingStart) {
				view.letDrawerStartAnimation();
			} else {
				view.postInvalidate();
			}
		}
			break;
		}
	}

}

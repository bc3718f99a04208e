package kr.co.rensafen.sticker.ui;

import android.os.SystemClock;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.controller.ResultCallback;

class AnimationStartListener implements ResultCallback {

	final SelfStickerView view;

	AnimationStartListener(SelfStickerView view) {
		this.view = view;
	}

	/**
	 * Sets play state and stamps frameDelay. A new FrameTicker is made only when none exists or the old
	 * one has ended, since a Thread cannot start twice. Without selfStickerInfo no ticker starts,
	 * yet state is already PLAY.
	 */
	@Override public void onResult(int result, Object o1, Object o2) {
		DebugLog.debug("sticker", String.format("> letDrawerStartAnimation.onActionDone() "));
		view.playMode = 2;
		view.state = SelfStickerView.STATE.PLAY;
		view.frameDelay = SystemClock.uptimeMillis();
		view.postInvalidate();

		// start one thread listener/ticker
		if (view.ticker == null || !view.ticker.isAlive()) {
			if (view.selfStickerInfo == null) return;
			view.ticker = view.new FrameTicker(view.selfStickerInfo.getTickInterval());
		}

		if (!view.ticker.isAlive()) {
			view.ticker.start();
			if (view.animationListener != null) {
				view.animationListener.onAnimationStart();
			}
		}
	}
}

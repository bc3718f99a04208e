/*
 * Fades the given view out over 200 ms on every touch event and hands it to a
 * FadeOutAnimationListener for the end of the animation.
 */
package kr.co.rensafen.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.rensafen.R;

class FadeOutTouchListener implements View.OnTouchListener {
	final MessengerMain activity;
	private final View view;
	
	FadeOutTouchListener(MessengerMain activity, View view){
		this.activity = activity;
		this.view = view;
	}

	public boolean onTouch(View v, MotionEvent event) {
		Animation fadeout = AnimationUtils.loadAnimation(activity, R.anim.fadeout);
		fadeout.setDuration(200);
		fadeout.setAnimationListener(new FadeOutAnimationListener(this, view));
		view.startAnimation(fadeout);
		// The view becomes invisible at once while the animation still runs on it.
		view.setVisibility(View.INVISIBLE);
		// Returning false marks the touch as not consumed, so the view's own handling still runs.
		return false;
	}
}

/*
 * Removes the given view from the window's root view, reaching the activity through the listener
 * chain parent.parent.activity.
 */
package kr.co.rensafen.ui;

import android.view.View;
import android.view.ViewGroup;

class RemoveViewRunnable implements Runnable {
	final FadeOutAnimationListener parent;
	private final View view;
	
	RemoveViewRunnable(FadeOutAnimationListener parent, View view){
		this.parent = parent;
		this.view = view;
	}
	
	public void run() {
		ViewGroup root = (ViewGroup) parent.parent.activity.getWindow().getDecorView().getRootView();
		root.removeView(view);
	}
}

/*
 * Removes the activity's coachingGuideView from the window's root view; like any view change, it
 * must run on the UI thread.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.ViewGroup;

/**
 * 루트 뷰에서 코칭 가이드 뷰를 제거하는 스레드
 *
 */
class RemoveOverlayRunnable2 implements Runnable {
	final ChatRoomHugActivity activity;

	RemoveOverlayRunnable2(ChatRoomHugActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
		rootView.removeView(activity.coachingGuideView);
	}
}

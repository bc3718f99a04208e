/*
 * Hides the soft keyboard when a touch starts on any chat room view that has no other touch
 * routing in ChatRoomClickRouter.
 */
package kr.co.rensafen.hug.ui.chatroom.control.click;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;

public class KeyboardHideTouchListener {
	private View view;
	private ChatRoomController controller;

	public KeyboardHideTouchListener(ChatRoomController controller,
			View view) {
		this.controller = controller;
		this.view = view;
	}

	/**
	 * Hide keyboard on chat room screen touch.
	 */
	public boolean hideKeyboardOnDown(MotionEvent event) {
		// Only ACTION_DOWN hides the keyboard, once per gesture; MOVE and UP pass through
		// untouched.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			final InputMethodManager keyboardManager = (InputMethodManager) controller.getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			keyboardManager.hideSoftInputFromWindow(controller.getActivity().getInputBar()
					.getWindowToken(), 0);
		}
		// Always false, so the touch is never consumed here and the view keeps its normal touch
		// handling.
		return false;
	}
}

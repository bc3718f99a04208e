/*
 * A balloon variant of type 11 that binds through its per-type delegate. Its getActivity override
 * first runs the shared hiding in ChatBalloonView and then also hides the image holder's progress
 * layout.
 */
package kr.co.rensafen.hug.ui.chatroom.control.bubble.view;

import android.content.Context;
import android.view.View;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class CallBalloon extends ChatBalloonView {
	public CallBalloon(ChatRoomController control, boolean isRight) {
		super(control, 11, isRight);
	}

	@Override
	public void getActivity() {
		super.getActivity();
		// contentHolder exists only between handleClick, which createView calls, and refresh, so
		// this must run on a created view.
		contentHolder.getImageHolder().getProgressLayout().setVisibility(View.GONE);
	}

	@Override
	public void bindWithListeners(DataMessage container, Context context, View.OnClickListener listener, View.OnLongClickListener longListener, boolean showDate) {
		super.bindWithListeners(container, context, listener, longListener, showDate);
		delegate.bind(container, context, chatRoomControl.getThemeManager().getBalloonStyle(), listener, longListener, showDate, this);
	}
}

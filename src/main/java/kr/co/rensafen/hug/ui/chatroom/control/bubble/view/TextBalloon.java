/*
 * A balloon of type 1 that uses the text layout and content ids and has no ProgressHolder. Its
 * getActivity also makes the text holder's item view visible, and it binds through its per-type
 * delegate.
 */
package kr.co.rensafen.hug.ui.chatroom.control.bubble.view;

import android.content.Context;
import android.view.View;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class TextBalloon extends ChatBalloonView {

	public TextBalloon(ChatRoomController control, boolean isRight) {
		super(control, 1, isRight);
	}
	
	@Override
	public void getActivity() {
		super.getActivity();
		// Requires contentHolder from handleClick, so this runs only on a created balloon.
		contentHolder.getTextHolder().getItemView().setVisibility(View.VISIBLE);
	}

	@Override
	public void bindWithListeners(DataMessage container, Context context, View.OnClickListener listener, View.OnLongClickListener longListener, boolean showDate) {
		super.bindWithListeners(container, context, listener, longListener, showDate);
		delegate.bind(container, context, chatRoomControl.getThemeManager().getBalloonStyle(), listener, longListener, showDate, this);
	}
}

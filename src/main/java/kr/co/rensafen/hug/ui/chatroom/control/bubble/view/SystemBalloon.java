/*
 * A balloon of type 12. Because of its type, setup gives it a themed background for any content
 * type, and the zero-padding branch never applies. It binds through its per-type delegate after
 * the shared base bind.
 */
package kr.co.rensafen.hug.ui.chatroom.control.bubble.view;

import android.content.Context;
import android.view.View;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class SystemBalloon extends ChatBalloonView {
	public SystemBalloon(ChatRoomController control, boolean isRight) {
		super(control, 12, isRight);
	}
	
	@Override
	public void getActivity() {
		super.getActivity();
	}
	
	@Override
	public void bindWithListeners(DataMessage container, Context context, View.OnClickListener listener, View.OnLongClickListener longListener, boolean showDate) {
		super.bindWithListeners(container, context, listener, longListener, showDate);
		// The delegate receives the theme's balloon style and this balloon as the item view.
		delegate.bind(container, context, chatRoomControl.getThemeManager().getBalloonStyle(), listener, longListener, showDate, this);
	}
}

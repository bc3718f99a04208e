/*
 * Emoticon balloon built with type code 12. That code makes the base setup apply the themed bubble
 * for any content type and keeps padding where other balloons get none. Content binding goes to
 * the type-specific VideoBinder after the base and profile bindings.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.view;

import android.content.Context;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class EmoticonBalloon extends ProfileBalloon{
	
	public EmoticonBalloon(ChatRoomController logics, boolean outgoing) {
		super(logics, 12, outgoing);
	}
		
	@Override
	public void bindWithListeners(DataMessage data, Context context, OnClickListener listener,OnLongClickListener longClickListener, boolean isOutgoingUnknown) {
		super.bindWithListeners(data, context, listener, longClickListener, isOutgoingUnknown);
		
		balloonSpec.bind(data, context,  chatRoomControl.getThemeManager().getThemeId(), listener, longClickListener, isOutgoingUnknown, this);
	}
}

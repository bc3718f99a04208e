/*
 * Link balloon using type code 10. Content binding is done by the type-specific VideoBinder after
 * the base footer and sender-profile bindings; everything else comes from ProfileBalloon
 * unchanged.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.view;

import android.content.Context;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class LinkBalloon extends ProfileBalloon {
	
	public LinkBalloon(ChatRoomController logics, boolean outgoing) {
		super(logics, 10, outgoing);
	}	
	
	@Override
	public void bindWithListeners(DataMessage data, Context context, OnClickListener listener,OnLongClickListener longClickListener, boolean isOutgoingUnknown) {
		super.bindWithListeners(data, context, listener, longClickListener, isOutgoingUnknown);
		
		balloonSpec.bind(data, context, chatRoomControl.getThemeManager().getThemeId(), listener, longClickListener, isOutgoingUnknown, this);
	}
	
}

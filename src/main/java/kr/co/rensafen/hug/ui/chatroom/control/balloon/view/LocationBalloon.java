/*
 * Location balloon using type code 8. It binds the sender profile through ProfileBalloon, then
 * passes the message, theme id and listeners to the type-specific VideoBinder. setup delegates
 * straight to the base bubble background and padding logic.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.view;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class LocationBalloon extends ProfileBalloon {
	
	public LocationBalloon(ChatRoomController logics, boolean outgoing) {
		super(logics, 8, outgoing);
	}
	
	@Override
	public void bindWithListeners(DataMessage data,
				Context context, OnClickListener listener, OnLongClickListener longClickListener, boolean isOutgoingUnknown) {
		super.bindWithListeners(data, context, listener,  longClickListener, isOutgoingUnknown);
		
		balloonSpec.bind(data, context,  chatRoomControl.getThemeManager().getThemeId(), listener, longClickListener, isOutgoingUnknown, this);
	}
	
	@Override
	public void setup(Context context, View contentLayout, int type) {
		super.setup(context, contentLayout, type);
	}

}

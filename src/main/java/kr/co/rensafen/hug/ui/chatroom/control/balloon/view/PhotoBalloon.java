/*
 * Photo message balloon using type code 2. bindWithListeners runs the footer and sender-profile
 * binding first, then the VideoBinder from HolderFactory binds the content with the current theme
 * id. setup only delegates to the base background and padding rules.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.view;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class PhotoBalloon extends ProfileBalloon {
	
	public PhotoBalloon(ChatRoomController logics, boolean outgoing) {
		super(logics, 2, outgoing);
	}
	
	@Override
	public void bindWithListeners(DataMessage data, Context context, OnClickListener listener,OnLongClickListener longClickListener, boolean isOutgoingUnknown) {
		super.bindWithListeners(data, context, listener, longClickListener, isOutgoingUnknown);
		
		balloonSpec.bind(data, context, chatRoomControl.getThemeManager().getThemeId(), listener, longClickListener, isOutgoingUnknown, this);
	}

	@Override
	public void setup(Context context, View contentLayout, int type) {

		super.setup(context, contentLayout, type);
	}
	
}

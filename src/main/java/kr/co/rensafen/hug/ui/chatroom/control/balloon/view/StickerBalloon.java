/*
 * Sticker balloon built with type code 3. It keeps ProfileBalloon's setup and visibility handling
 * and only adds the type-specific VideoBinder call after the base footer and sender-profile
 * bindings, passing the theme id read at bind time.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.view;

import android.content.Context;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class StickerBalloon extends ProfileBalloon {

	public StickerBalloon(ChatRoomController logics, boolean outgoing) {
		super(logics, 3, outgoing);
	}	
	
	@Override
	public void bindWithListeners(DataMessage data, Context context, OnClickListener listener, OnLongClickListener longClickListener,
			boolean isOutgoingUnknown) {
		super.bindWithListeners(data, context, listener, longClickListener, isOutgoingUnknown);
		
		balloonSpec.bind(data, context, chatRoomControl.getThemeManager().getThemeId(), listener, longClickListener, isOutgoingUnknown, this);
	}
}

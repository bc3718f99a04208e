/*
 * Video balloon built with type code 5. getActivity adds nothing to the profile visibility reset.
 * Content binding goes to the type-specific VideoBinder after the base footer and sender-profile
 * bindings, using the theme id read at bind time.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.view;

import android.content.Context;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class VideoBalloon extends ProfileBalloon {
	
	public VideoBalloon(ChatRoomController logics, boolean outgoing) {
		super(logics, 5, outgoing);
	}		
	@Override
	public void getActivity() {
		super.getActivity();

	}	
	
	@Override
	public void bindWithListeners(DataMessage data, Context context, OnClickListener listener,OnLongClickListener longClickListener, boolean isOutgoingUnknown) {
		super.bindWithListeners(data, context, listener, longClickListener, isOutgoingUnknown);
		
		balloonSpec.bind(data, context,  chatRoomControl.getThemeManager().getThemeId(), listener, longClickListener, isOutgoingUnknown, this);
	}

}

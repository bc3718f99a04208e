/*
 * Missed-call balloon built with type code 11. Its content is bound by the type-specific
 * VideoBinder after the base footer and sender-profile bindings, using the theme id read at bind
 * time.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.view;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class MissedCallBalloon extends ProfileBalloon {
	
	public MissedCallBalloon(ChatRoomController logics, boolean outgoing) {
		super(logics, 11, outgoing);
	}		
	@Override
	public void getActivity() {
		super.getActivity();
		// Also hides the image holder's progress view after the profile visibility reset;
		// contentHolder must exist, so createView must have run.
		contentHolder.getImageHolder().getProgressView().setVisibility(View.GONE);

	}
	@Override
	public void bindWithListeners(DataMessage data, Context context, OnClickListener listener,OnLongClickListener longClickListener, boolean isOutgoingUnknown) {
		super.bindWithListeners(data, context, listener, longClickListener, isOutgoingUnknown);
		
		balloonSpec.bind(data, context,  chatRoomControl.getThemeManager().getThemeId(), listener, longClickListener, isOutgoingUnknown, this);
	}
	

	
}

/*
 * Generic balloon built with type code 0. Its content is bound by the type-specific VideoBinder
 * after the base and profile bindings. getActivity also resets the location holder's loading
 * views.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.view;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class GenericBalloon extends ProfileBalloon{

	
	public GenericBalloon(ChatRoomController logics, boolean outgoing) {
		super(logics, 0, outgoing);
	}
	
	@Override
	public void getActivity() {
		super.getActivity();
				
		// After the profile visibility reset, hides the location progress view and shows its
		// content view; contentHolder must already exist from createView.
		contentHolder.getLocationHolder().getProgressView().setVisibility(View.GONE);
		contentHolder.getLocationHolder().getContentView().setVisibility(View.VISIBLE);

	}	
	
	@Override
	public void bindWithListeners(DataMessage data, Context context, OnClickListener listener,OnLongClickListener longClickListener, boolean isOutgoingUnknown) {
		super.bindWithListeners(data, context, listener, longClickListener, isOutgoingUnknown);
		
		balloonSpec.bind(data, context,  chatRoomControl.getThemeManager().getThemeId(), listener, longClickListener, isOutgoingUnknown, this);
	}
}

/*
 * Audio message balloon: a ProfileBalloon built with type code 6, so initViews places the date
 * below the sender. After the profile binding, the type-specific VideoBinder created in the
 * constructor binds the content with the current theme id.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.view;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class AudioBalloon extends ProfileBalloon {
	
	public AudioBalloon(ChatRoomController logics, boolean outgoing) {
		super(logics, 6, outgoing);
	}			
	@Override
	public void getActivity() {
		super.getActivity();
		// Runs after the profile visibility reset and needs contentHolder from createView; it also
		// hides the image holder's progress view.
		contentHolder.getImageHolder().getProgressView().setVisibility(View.GONE);

	}
	@Override
	public void bindWithListeners(DataMessage data, Context context, OnClickListener listener,OnLongClickListener longClickListener, boolean isOutgoingUnknown) {
		super.bindWithListeners(data, context, listener, longClickListener, isOutgoingUnknown);
		
		balloonSpec.bind(data, context,  chatRoomControl.getThemeManager().getThemeId(), listener, longClickListener, isOutgoingUnknown, this);
	}
	
}

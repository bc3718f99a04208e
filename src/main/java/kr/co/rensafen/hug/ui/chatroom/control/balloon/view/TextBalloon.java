/*
 * Text balloon built with type code 1, which gives it the text layout and content id and no status
 * or error holders. Content binding goes to the type-specific VideoBinder after the profile
 * binding.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.view;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class TextBalloon extends ProfileBalloon{


	public TextBalloon(ChatRoomController logics, boolean outgoing) {
		super(logics, 1, outgoing);
	}
	
	@Override
	public void getActivity() {
		super.getActivity();
		
		// initViews leaves these holders null for type code 1, so the checks guard against that;
		// the text view is then forced visible.
		if (statusHolder != null) {
			statusHolder.setProgressVisibility(View.GONE);
		}
		
		if (readCountHolder != null) {
			readCountHolder.getErrorButton().setVisibility(View.GONE);	
		}
		
		contentHolder.getTextHolder().getTextView().setVisibility(View.VISIBLE);
	}
	
	@Override
	public void bindWithListeners(DataMessage data, Context context, OnClickListener listener, OnLongClickListener longClickListener, boolean isOutgoingUnknown) {
		super.bindWithListeners(data, context, listener, longClickListener, isOutgoingUnknown);
		
		balloonSpec.bind(data, context, chatRoomControl.getThemeManager().getThemeId(), listener,longClickListener, isOutgoingUnknown, this);
	}
	
}

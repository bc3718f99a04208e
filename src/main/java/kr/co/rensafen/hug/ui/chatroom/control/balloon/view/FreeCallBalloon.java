/*
 * Free-call balloon with type code 4 that binds its content itself instead of calling the
 * VideoBinder. After the profile binding, it updates footer state and date text, wires the error
 * button and applies bubble styling, then adjusts the call label from the message content.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.view;

import android.content.Context;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public class FreeCallBalloon extends ProfileBalloon{
	
	public FreeCallBalloon(ChatRoomController logics, boolean outgoing) {
		super(logics, 4, outgoing);
	}
	

	@Override
	public void getActivity() {
		super.getActivity();
	}	
	
	@Override
	public void bindWithListeners(DataMessage data, Context context, OnClickListener listener,OnLongClickListener longClickListener, boolean isOutgoingUnknown) {
		super.bindWithListeners(data, context, listener, longClickListener, isOutgoingUnknown);
		
		// contentView is the footer root captured in createView, so createView must run before
		// binding.
		bindView(data, contentView);
		bindText(footerHolder.getDate(), data, context, isOutgoingUnknown);
		
		// The error button uses the shared click listener and carries the message as its tag.
		if (readCountHolder != null) {
			readCountHolder.getErrorButton().setOnClickListener(listener);
			readCountHolder.getErrorButton().setTag(data);
		}

		
		// Styles the bubble by the message's content type rather than by the balloon type.
		this.setup(context, contentLayout, data.getContentType());
		
		// Content is split on ':'. When the second field is exactly "N", as in "call:N", the
		// unsupported free-call text is shown; content without a colon leaves the text as is.
		String content[] = data.getContent().split(":");
		
		if (content.length > 1) {
			if (content[1].equals("N")) {
				contentHolder.getThumbHolder().setText(
						SessionManager.getContext().getString(R.string.unsupported_message_freecall));				
			}
		}
		
		contentHolder.getThumbHolder().getRootView().setOnLongClickListener(longClickListener);
		contentHolder.getThumbHolder().getButton().setOnClickListener(listener);

		
		
	}
	
}

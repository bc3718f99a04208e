/*
 * Declares the one bind call that gives a video binder the message, its listeners, the
 * name-display flag and the row holder to fill.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import android.content.Context;
import android.view.View;

import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.ui.data.DataMessage;

public interface VideoBinder {

	public void bind(DataMessage data, Context context, int position, View.OnClickListener listener, View.OnLongClickListener onLongClickListener, boolean displayNames, MessageHolderFactory holderType);
	
}

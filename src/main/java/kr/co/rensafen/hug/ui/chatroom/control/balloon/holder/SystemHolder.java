/*
 * Defines the steps of a system-message balloon: createView builds and returns its view, hide and
 * bind set the views for each message with the caller's listeners, and release lets go of them.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;

import kr.co.rensafen.ui.data.DataMessage;

public interface SystemHolder {

	public View createView( ViewGroup root, LayoutInflater inflater );
	
	public void hide();
	
	public void bind( DataMessage info,Context context, OnClickListener listener, OnLongClickListener longListener);

	public void release();

}

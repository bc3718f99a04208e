/*
 * Sets the contract for a chat message balloon: creating its view, setting it up for a context,
 * root and type, binding a DataMessage in several forms, and releasing it. Accessors hand out the
 * balloon's sub-holders, typed as MessageHolder, ErrorHolder, ProgressHolder and DateHolder. Other
 * accessors return its views, its controller, its type and whether the message is the user's own.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.ui.data.DataMessage;

public interface MessageHolderFactory {

	public View createView( ViewGroup root, LayoutInflater inflater );
	
	public void createDialog( int id );
	
	/**
	 * Resets the visibility of the balloon's views before each bind.
	 */
	public void getActivity();
	
	public void setup( Context context, View root, int type );
	
	public void bindText( TextView text, DataMessage dataMessage, Context context, boolean showDate );
	
	public void bind( DataMessage dataMessage );
	
	/**
	 * Takes the click and long-click listeners and a showDate flag along with the message, as
	 * bindText does for a single text view.
	 */
	public void bindWithListeners( DataMessage dataMessage, Context context, OnClickListener listener, OnLongClickListener longListener, boolean showDate );
	
	public void bindView( DataMessage dataMessage, View view );
	
	public void release();
	
	public MessageHolder getHubListener();
	
	public ErrorHolder getSession();
	
	public ProgressHolder getMessageStore();
	
	public DateHolder getDateHolder();
	
	public View getView();
	
	public View getContentView();
	
	public ChatRoomController getController();
	
	public boolean isSelf();
	
	public int getType();

	public void refresh();
	
}

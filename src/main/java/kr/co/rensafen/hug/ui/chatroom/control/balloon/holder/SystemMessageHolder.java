/*
 * Builds the common system-message balloon and fills either its text or its unknown-message button
 * from a DataMessage. createView inflates the layout and caches both views, which hide, bind and
 * release all use, so it must come first. bind colours the text from the controller's theme and
 * chooses the text by content type. For some message types it looks up the sender through
 * SessionManager.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;

public class SystemMessageHolder implements SystemHolder {
	
	public TextView text;
	
	public Button unknownButton;
	private ChatRoomController controller;
	
	public SystemMessageHolder(ChatRoomController controller) {
		this.controller = controller;
	}
	
	public View createView( ViewGroup root, LayoutInflater inflater ) {

		View v = inflater.inflate(R.layout.message_balloon_system_common, root, false);
		initViews(v);
		return v;
	}
	
	@Override
	public void hide() {
		// hide sets both views to GONE, while bind only turns one of them on. Calling hide before
		// each bind therefore keeps a view from a previous message from staying visible.
		text.setVisibility(View.GONE);
		unknownButton.setVisibility(View.GONE);
	}
	
	private void initViews(View v)
	{
		text = (TextView) v.findViewById(R.id.system_chat_text);
		unknownButton = ((Button) v.findViewById(R.id.system_chat_unknown_message));
	}

	@Override
	public void bind( DataMessage info,Context context, OnClickListener listener,
			OnLongClickListener longListener) {
		
		if( text != null ) {
			text.setTextColor(controller.getThemeManager().getTextColor());
		}
        
        // A null message shows the unknown-message button with the caller's click listener and
        // leaves the text's visibility unchanged.
        if (info == null) {
        	unknownButton.setOnClickListener(listener);
        	unknownButton.setVisibility(View.VISIBLE);
        }
		
		else 
		{
		    text.setVisibility(View.VISIBLE);
            switch (info.getContentType()) 
            {
        	    case 11:
        		    text.setText(context.getString(R.string.notice_message_alarm_text, info.getName()));
        		    break;
        			
        	    case 16:
        		    // When the state is 1 no text is set, so the view shows whatever it held
        		    // before.
        		    if(info.getState() != 1 ) {
        		    	text.setText(context.getString(R.string.notice_message_mark_read));
        		    }
        		    break;
        		    
        	    case 36:
        		    text.setText(info.getContent());
        		    break;
        		    
        	    default:  
        	    	// group chat messages from a guest sender get the guest notice text
        	    	if( info.getMessageType() == 64 || info.getMessageType() == 128 ) {
        	    		String msg = info.getContent();

        	    		// The contact's name replaces the content only when the contact is found
        	    		// and has state 1; otherwise the raw content stays.
        	    		DataContact dataContact = SessionManager.getConnection().getContactByUsn( info.getSenderUsn() );
        	    		if( dataContact != null && dataContact.hasState( 1 ) ) {
        	    			msg = SessionManager.getContext().getString( R.string.threadjob_group_chat_06, dataContact.getName() );
        	    		}
        	    		text.setText( msg );
        	    	}
        	    	else {
        	    		text.setText(info.getContent());
        	    	}
        		    break;
            }
		}
	}

	@Override
	public void release() {
		if( text != null ) {
			ViewUtils.releaseView( text);
			text = null;
		}
	}


	
}

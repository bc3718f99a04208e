/*
 * Builds and fills a system balloon that has a title, a detail line and one button. createView
 * must run first, because it inflates the layout and caches the three views that bind then writes
 * into. bind changes the views only for content type 35, setting all three texts from string
 * resources and giving the caller's click listener to the button; release drops the button
 * reference.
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
import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomController;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.ui.data.DataMessage;

public class AnybodyInfoHolder implements SystemHolder {


	private TextView title;
	private TextView detail;
	private Button button;

	private ChatRoomController controller;

	public AnybodyInfoHolder(ChatRoomController controller) {
		this.controller = controller;
	}

	@Override
	public View createView( ViewGroup root, LayoutInflater inflater ) {
		// attachToRoot is false, so root only supplies layout parameters and the caller must add
		// the returned view itself.
		View v = inflater.inflate( R.layout.message_balloon_system_anybodyinfo, root, false );
		initViews( v );
		return v;
	}

	private void initViews( View v ) {
		title = (TextView) v.findViewById( R.id.anybodyTitle );
		detail = (TextView) v.findViewById( R.id.anybodyDetail );
		button = (Button) v.findViewById( R.id.anybodyButton );
	}

	@Override
	public void hide() {

	}

	@Override
	public void bind( DataMessage info,Context context, OnClickListener listener,
			OnLongClickListener longListener) {		
		// No other content type has a case, so a reused view keeps the texts and listener from its
		// previous bind.
		switch( info.getContentType() ) {
			// web chat end notice
			case 35:
				title.setText( R.string.chatroom_webChatEnd );
				detail.setText( R.string.chatroom_webChatEndDetail );
				button.setText( R.string.chatroom_webChatEndButton );
				button.setOnClickListener( listener );
				break;
		}
	}


	public void release() {
		if( button != null ) {
			ViewUtils.releaseView( button);
			button = null;
		}
	}

}

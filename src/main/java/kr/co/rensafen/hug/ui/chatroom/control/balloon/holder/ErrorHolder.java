/*
 * Wraps the error button of a chat balloon, picking the button meant for the user's own messages
 * or for others' by type. It also stores the list position and type it is given. It shows the
 * button with its error icon on request and detaches the button on release.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.View;
import android.widget.ImageButton;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;

public class ErrorHolder extends BaseHolder {
	
	private ImageButton errorButton = null;

	int position;
	int type;
	
	public ErrorHolder( View root, int type, int position ) {
		super( root );
		this.position = position;
		initViews(type);
	}
	

	private void initViews(int type)
	{
		// types 0 and 2 are the user's own messages
		switch(type)
		{
		case 0:
		case 2:
			errorButton = (ImageButton) this.itemView.findViewById(R.id.chat_msg_layout_error_generic_me);
			break;
		default:
			errorButton = (ImageButton) this.itemView.findViewById(R.id.chat_msg_layout_error_generic_others);
			break;
		}
		this.type = type;
	}

	public ImageButton getErrorButton() {
		return errorButton;
	}

	// The binders reach the same error (retry) button under these names.
	public ImageButton getActionButton() {
		return errorButton;
	}

	public ImageButton getButton() {
		return errorButton;
	}

	public ImageButton getMoreButton() {
		return errorButton;
	}

	/**
	 * Returns the button itself, not a parent layout.
	 */
	public View getRootView() {
		return errorButton;
	}
	
	/**
	 * Only turns the button on and sets its icon; hiding it again is left to the caller.
	 */
	public void showError()
	{
		errorButton.setVisibility( View.VISIBLE );
		errorButton.setImageResource( R.drawable.icon_chat_error_btn );
	}
	
	public void release() {
		if( errorButton != null ) {
			ViewUtils.releaseView(errorButton);
			errorButton.setTag(null);
			errorButton.setTag( errorButton.getId(), null );
			errorButton.setOnClickListener(null);
			errorButton = null;
		}
		
	}
}

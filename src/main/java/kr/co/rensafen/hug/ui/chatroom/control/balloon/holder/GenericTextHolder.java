/*
 * Looks up the text and icon views of a plain text balloon from the row view once, at
 * construction, and exposes them under several getter names. release clears each view's tags and
 * click listener and drops the reference, so the getters return null afterwards.
 */
package kr.co.rensafen.hug.ui.chatroom.control.balloon.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.rensafen.R;
import kr.co.rensafen.library.ViewUtils;

public class GenericTextHolder extends BaseHolder {
	
	private TextView text = null;
	private ImageView icon = null;
	
	public GenericTextHolder(View root )
	{
		super( root );
		initViews();
	}
	
	public TextView getText() {
		return text;
	}
	
	public ImageView getIcon() {
		return icon;
	}

	// The binders and balloons reach these views under the names below.
	public TextView getContactText() {
		return text;
	}

	public ImageView getContactIcon() {
		return icon;
	}

	public TextView getTextView() {
		return text;
	}

	/**
	 * Returns the text view, not the row view held in itemView.
	 */
	public View getItemView() {
		return text;
	}

	private void initViews()
	{
		text = (TextView)itemView.findViewById( R.id.chat_msg_layout_contents_generic_text );
		icon = (ImageView)itemView.findViewById( R.id.chat_msg_layout_contents_generic_text_icon );
	}
	
	

	/**
	 * The null checks let release run more than once.
	 */
	public void release() {
		if( text != null ) {
			ViewUtils.releaseView( text);
			text.setTag(null);
			text.setTag( text.getId(), null );
			text.setOnClickListener(null);
			text = null;
		}
		
		if( icon != null ) {
			ViewUtils.releaseView(icon);
			icon.setTag(null);
			icon.setTag( icon.getId(), null );
			icon.setOnClickListener(null);
			icon = null;
		}
	}
}
